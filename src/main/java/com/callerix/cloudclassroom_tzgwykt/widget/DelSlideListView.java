package com.callerix.cloudclassroom_tzgwykt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.callerix.cloudclassroom_tzgwykt.R;

/**
 * ListView with swipe-to-delete. Swiping a row to the left, when the OnDeleteListioner says the
 * row can be deleted (isCandelete), opens it: the row's delete button (id delete_action) is
 * shown, either by making it visible or, when the row lays it out past its right edge, by
 * scrolling the row left by the button's width. A row without such a button reports
 * onDelete(position) directly. Swiping right, or touching anywhere but the button, closes the
 * open row and reports onBack(). {@link #deleteItem()} closes the open row after the caller has
 * removed its item.
 */
public class DelSlideListView extends ListView {
	private OnDeleteListioner mOnDeleteListioner;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mDownPosition = INVALID_POSITION;
	/** the current gesture was taken over here (swipe, or a touch that closed the open row) */
	private boolean mHandled;

	/** row that shows its delete button, or null */
	private View mOpenRow;
	private View mOpenDelete;
	/** true: opened by scrolling the row; false: opened by making the button visible */
	private boolean mOpenByScroll;

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDeleteListioner(OnDeleteListioner listener) {
		mOnDeleteListioner = listener;
	}

	/** Closes the open row at once (its item has been removed or changed). */
	public void deleteItem() {
		closeOpenRow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mHandled = false;
			if (mOpenRow != null && !isOnOpenDelete(ev)) {
				// any touch outside the delete button just closes the open row
				closeOpenRow();
				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onBack();
				}
				mHandled = true;
				// Consuming the down keeps the whole gesture from the list; mHandled drops the
				// rest until up or cancel.
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mHandled) {
				return true;
			}
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// A swipe must pass the touch slop and be more than twice the vertical move; for
			// example, 40 px sideways with 15 px down counts.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > 2 * Math.abs(dy)
					&& mDownPosition != INVALID_POSITION) {
				mHandled = true;
				// stop the list's own press / scroll handling for this gesture
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				if (dx < 0) {
					swipeLeft(mDownPosition);
				} else if (mOpenRow != null) {
					closeOpenRow();
					if (mOnDeleteListioner != null) {
						mOnDeleteListioner.onBack();
					}
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mHandled) {
				// Cleared so the next gesture goes to the list again.
				mHandled = false;
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mHandled) {
				mHandled = false;
				return true;
			}
			break;
		default:
			if (mHandled) {
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void swipeLeft(int position) {
		if (mOnDeleteListioner == null || !mOnDeleteListioner.isCandelete(position)) {
			return;
		}
		// The child index is the adapter position minus the first visible position; a row that has
		// scrolled off gives null.
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		View delete = row.findViewById(R.id.delete_action);
		if (delete == null) {
			// no button in the row: the swipe itself asks for the delete
			mOnDeleteListioner.onDelete(position);
			return;
		}
		// Swiping the row that is already open again changes nothing.
		if (mOpenRow == row) {
			return;
		}
		// Only one row is open at a time.
		closeOpenRow();
		if (delete.getVisibility() != View.VISIBLE) {
			delete.setVisibility(View.VISIBLE);
			mOpenByScroll = false;
		} else if (delete.getWidth() > 0 && rightOf(delete, row) > row.getWidth()) {
			row.scrollTo(delete.getWidth(), 0);
			mOpenByScroll = true;
		} else {
			// already visible inside the row: nothing to reveal
			mOnDeleteListioner.onDelete(position);
			return;
		}
		mOpenRow = row;
		mOpenDelete = delete;
	}

	private void closeOpenRow() {
		if (mOpenRow == null) {
			return;
		}
		// The row is closed the same way it was opened.
		if (mOpenByScroll) {
			mOpenRow.scrollTo(0, 0);
		} else if (mOpenDelete != null) {
			mOpenDelete.setVisibility(View.GONE);
		}
		mOpenRow = null;
		mOpenDelete = null;
	}

	/** right edge of view in row coordinates */
	private static int rightOf(View view, View row) {
		int right = view.getRight();
		View p = (View) view.getParent();
		// Parent lefts are summed up to the row; the loop also stops at a parent that is not a
		// View.
		while (p != null && p != row) {
			right += p.getLeft();
			if (!(p.getParent() instanceof View)) {
				break;
			}
			p = (View) p.getParent();
		}
		return right;
	}

	private boolean isOnOpenDelete(MotionEvent ev) {
		if (mOpenDelete == null || mOpenDelete.getVisibility() != View.VISIBLE) {
			return false;
		}
		// compare in screen coordinates (this includes the row's scroll offset)
		int x = (int) ev.getRawX();
		int y = (int) ev.getRawY();
		int[] delLoc = new int[2];
		mOpenDelete.getLocationOnScreen(delLoc);
		return x >= delLoc[0] && x < delLoc[0] + mOpenDelete.getWidth()
				&& y >= delLoc[1] && y < delLoc[1] + mOpenDelete.getHeight();
	}
}
