/*
 * Shows a three-option video clarity picker over a full-screen window and saves the chosen level
 * to shared preferences. The stored level is read once on open to place the tick. Tapping an
 * option row only moves the tick and the pending value in id. Nothing is written until the confirm
 * image is tapped, which commits the value and closes. A tap on the dialog backdrop, or any touch
 * the views don't consume, closes without saving.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;

public class VideoClarityActivity extends BaseActivity implements View.OnClickListener {

    private TextView undamage, superb, standard;
    private RelativeLayout rl_undamage, rl_superb, rl_standard;
    private ImageView iv_confirm,iv_tick01,iv_tick02,iv_tick03;
    private LinearLayout layout_dialog;
    // 1 = undamaged, 2 = standard, 3 = superb
    private int id=2;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_clarity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        editor=sp.edit();
        // Must come after initView, because it touches the three tick views that initView looks
        // up.
        setTickGone();
        // Falls back to 2 (standard) when nothing is stored. A stored value outside 1 to 3 is
        // still copied into id but leaves all three ticks hidden.
        int clarity = sp.getInt("key", 2);
        id = clarity;
        if (clarity == 1) {
            iv_tick01.setVisibility(View.VISIBLE);
        } else if (clarity == 2) {
            iv_tick02.setVisibility(View.VISIBLE);
        } else if (clarity == 3) {
            iv_tick03.setVisibility(View.VISIBLE);
        }
    }

    public void initView() {
        layout_dialog = (LinearLayout) findViewById(R.id.dialog_layout);
        undamage = (TextView) findViewById(R.id.tv_undamage_quality);
        superb = (TextView) findViewById(R.id.tv_superb_quality);
        standard = (TextView) findViewById(R.id.tv_standard_quality);
        rl_undamage = (RelativeLayout) findViewById(R.id.rl_undamage);
        rl_superb = (RelativeLayout) findViewById(R.id.rl_superb);
        rl_standard = (RelativeLayout) findViewById(R.id.rl_standard);
        iv_confirm = (ImageView) findViewById(R.id.iv_confirm);
        iv_tick01 = (ImageView) findViewById(R.id.iv_tick01);
        iv_tick02 = (ImageView) findViewById(R.id.iv_tick02);
        iv_tick03 = (ImageView) findViewById(R.id.iv_tick03);
        rl_undamage.setOnClickListener(this);
        rl_superb.setOnClickListener(this);
        rl_standard.setOnClickListener(this);
        iv_confirm.setOnClickListener(this);
        layout_dialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row tap hides every tick first, so exactly one shows, then records the pending
        // level. For example, tapping the superb row sets id to 3, but the stored value stays
        // unchanged until confirm.
        switch (v.getId()) {
            case R.id.dialog_layout:
                finish();
                break;
            case R.id.rl_undamage:
                setTickGone();
                iv_tick01.setVisibility(View.VISIBLE);
                id=1;
                break;
            case R.id.rl_standard:
                setTickGone();
                iv_tick02.setVisibility(View.VISIBLE);
                id=2;
                break;
            case R.id.rl_superb:
                setTickGone();
                iv_tick03.setVisibility(View.VISIBLE);
                id=3;
                break;
            case R.id.iv_confirm:
                // commit() writes synchronously, so the new level is stored before finish() closes
                // the screen.
                editor.putInt("key",id);
                editor.commit();
                finish();
                break;
            default:
                finish();
                break;
        }
    }
    public void setTickGone(){
        iv_tick01.setVisibility(View.INVISIBLE);
        iv_tick02.setVisibility(View.INVISIBLE);
        iv_tick03.setVisibility(View.INVISIBLE);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here, so tapping anywhere outside the
        // option rows closes the screen without saving.
        finish();
        return super.onTouchEvent(event);
    }

}
