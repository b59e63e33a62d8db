/*
 * Builds the pull-down header for a list: an inflated row whose height is set from outside to
 * reveal it, plus an arrow, a hint text and a progress bar switched by an int state.
 * setVisiableHeight and resetHeight control how much of the row shows, and getVisiableHeight
 * reports the last laid-out height. setState picks which widgets and hint text appear, and rotates
 * the arrow when the state moves into or out of 1.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.R;

public class XListViewHeader extends LinearLayout {
    private LinearLayout container;
    private ImageView arrow;
    private TextView hintText;
    private int currentState = 0;
    private ProgressBar progressBar;

    private Animation rotateUp;
    private Animation rotateDown;
    private final int rotateDuration = 180;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 初始情况，设置高度为0,
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(container, lp);
        setGravity(Gravity.BOTTOM);

        arrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // Both rotations pivot on the arrow's centre and fill after. The arrow therefore stays
        // flipped at -180 degrees once rotateUp ends, and is upright again once rotateDown ends.
        rotateUp = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(rotateDuration);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(rotateDuration);
        rotateDown.setFillAfter(true);
    }

    public void setState(int state) {
        // Repeating the current state is ignored, so a stream of equal calls during a drag does
        // not restart the arrow animation.
        if (state == currentState) return;

        // State 2 swaps the arrow for the progress bar. Every other value, including ones the
        // switch does not handle, shows the arrow again.
        if (state == 2) { // 显示进度
            arrow.clearAnimation();
            arrow.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else { // 显示箭头图片
            arrow.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case 0:
                // Going from 1 back to 0 plays the reverse rotation. Going from 2 only drops any
                // leftover rotation, so the arrow is upright.
                if (currentState == 1) {
                    arrow.startAnimation(rotateDown);
                }
                if (currentState == 2) {
                    arrow.clearAnimation();
                }
                hintText.setText(R.string.xlistview_header_hint_normal);
                break;
            case 1:
                if (currentState != 1) {
                    arrow.clearAnimation();
                    arrow.startAnimation(rotateUp);
                    hintText.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case 2:
                hintText.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
        }

        currentState = state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights, such as from an upward drag past zero, are clamped to 0.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Reads the laid-out height, not lp.height, so a value set just before is seen only after
        // the next layout pass.
        return container.getHeight();
    }

    public void resetHeight() {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        // WRAP_CONTENT shows the whole inflated content at its natural height.
        lp.height = LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(lp);
    }
}
