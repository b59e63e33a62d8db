/*
 * Builds a load-failure panel in code: a centred retry button with id 89 and a grey message text
 * placed above it. initView creates both views, so each setter here assumes it has already run.
 * The setters change the text, colours, sizes, images and visibility of either view, and the
 * caller supplies the retry click listener.
 */
package com.obdera.med.pad.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.frame.util.ResourceUtil;
import com.obdera.frame.widget.BaseRelativeLayout;
import com.obdera.med.pad.R;

/**
 * 通用网络加载错误布局<br>
 * <b>重试按钮id:</b> 89
 */
public class LoadErrLayout extends BaseRelativeLayout {

	/** 错误提示文本 **/
	private TextView errText;
	/** 重试按钮 **/
	private Button retryButton;

	public LoadErrLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadErrLayout(Context context) {
		super(context);
	}

	private void initErrText(Context context) {
		errText = new TextView(context);
		errText.setGravity(Gravity.CENTER);
		errText.setText("很抱歉,数据加载失败,请稍后重试");
		errText.setTextColor(Color.parseColor("#CCCCCC"));
		LayoutParams rLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The text is anchored above the retry button by the button's id. RelativeLayout resolves
		// that rule at layout time, so adding the text before the button works.
		rLayoutParams.addRule(ABOVE, 89);
		rLayoutParams.addRule(CENTER_HORIZONTAL);
		// Leaves a gap of dip2px(15) between the text and any top image set later by setLoadImage.
		errText.setCompoundDrawablePadding(dip2px(15));
		errText.setLayoutParams(rLayoutParams);
		addView(errText);
	}

	private void initRetryButton(Context context) {
		LayoutParams rLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The button sits at the centre of the panel, so the text above it lies just above centre.
		rLayoutParams.addRule(CENTER_IN_PARENT);
		rLayoutParams.topMargin = dip2px(15);
		retryButton = new Button(context);
		retryButton.setText("重试");
		retryButton.setLayoutParams(rLayoutParams);
		retryButton.setBackgroundResource(R.drawable.err_selector);
		// Must stay 89, the id that the text's ABOVE rule refers to.
		retryButton.setId(89);
		retryButton.setTextColor(Color.WHITE);
		addView(retryButton);
	}

	@Override
	protected void initView(Context context) {
		initErrText(context);
		initRetryButton(context);
	}

	public void setLoadImage(int resourceid) {
        // Places the image above the text at its intrinsic size.
        errText.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawable(resourceid), null, null);
	}

	/**
	 * 设置文本
	 * 
	 * @param text
	 */
	public void setErrText(CharSequence text) {
		errText.setText(text);
	}

	/**
	 * 设置文本
	 * 
	 * @param text
	 */
	public void setRetryText(CharSequence text) {
		retryButton.setText(text);
	}

	/**
	 * 设置文本
	 * 
	 * @param id
	 */
	public void setErrText(int id) {
		errText.setText(ResourceUtil.getString(id));
	}

	/**
	 * 设置文本
	 * 
	 * @param id
	 */
	public void setRetryText(int id) {
		retryButton.setText(ResourceUtil.getString(id));
	}

    /**
     * 设置重试按钮点击事件
     *
     * @param listener
     */
	public void setRetryClickListener(OnClickListener listener) {
		retryButton.setOnClickListener(listener);
	}

    /** 设置重试按钮背景图片 */
	public void setRetryImage(int resourceid) {
        retryButton.setBackgroundResource(resourceid);
	}

    /** 设置文字颜色 */
	public void setErrTextcolor(int color) {
		errText.setTextColor(color);
	}

    /** 设置重试按钮文字颜色 */
	public void setRetryTextcolor(int color) {
		retryButton.setTextColor(color);
	}

    /** 设置重试按钮文字颜色 */
	public void setRetryTextColorSelector(int resourceid) {
		ColorStateList stateList = context.getResources()
				.getColorStateList(resourceid);
		// Keeps the current colour when getColorStateList returns null.
		if (stateList != null) {
			retryButton.setTextColor(stateList);
		}
	}

    /** 设置文字大小 */
	public void setErrTextSize(float size) {
		// setTextSize(float) takes sp, so scaling by density over scaledDensity makes size act as
		// dp and ignores the user's font scale. Example: with density 2, scaledDensity 2.4 and
		// size 12, 10 sp is passed, which is 24 px, i.e. 12 dp.
		errText.setTextSize(size * ResourceUtil.density / ResourceUtil.scaledDensity);
	}

    /** 设置重试按钮文字大小 */
	public void setRetryTextSize(float size) {
		retryButton.setTextSize(size * ResourceUtil.density / ResourceUtil.scaledDensity);
	}

    /** 设置异常区域可见 */
	public void setErrVisible(boolean visiable) {
		if (visiable) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

    /** 设置重试按钮可见 */
	public void setRetryVisible(boolean visiable) {
		if (visiable) {
			retryButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so the message anchored above
			// it does not move.
			retryButton.setVisibility(View.INVISIBLE);
		}
	}

}
