package com.callerix.cloudclassroom_tzgwykt.widget;

/**
 * Callbacks for entering delete state, checking each position, and leaving it.
 */
public interface OnDeleteListioner {
    /**
     * 删除现实状态下
     * @param position
     */
    public void onDelete(int position);

    /**
     * 判断该view是否可删除
     * @param position
     * @return
     */
    public boolean isCandelete(int position);

    /**
     * 退出删除状态
     */
    public void onBack();
}
