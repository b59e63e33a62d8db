/*
 * Builds a loading panel in code: a centred row with id 999, holding a spinning progress bar with
 * id 899 and a grey loading text to its right, plus an image placed above that row. initView
 * creates these views, and the image and text setters rely on it having run. show and hide toggle
 * the whole panel.
 */
package com.obdera.med.pad.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.ResourceUtil;
import com.obdera.frame.widget.BaseRelativeLayout;
import com.obdera.med.pad.R;

/**
 * 通用网络加载中布局<br>
 * <code>
 * 加载区域id:999<br>
 * 加载中等待条id:899
 * </code>
 */

public class LoadingLayout extends BaseRelativeLayout {

	private ProgressBar progressBar;
	/** 加载中文本 **/
	private TextView loadText;
	/** 中间图片区域 **/
	private ImageView loadImage;

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingLayout(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		initImage(context);
		initLoadingView(context);
	}

	private void initImage(Context context) {
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Anchored above the loading row by the row's id 999, so the image stays just above the
		// centred row.
		layoutParams.addRule(RelativeLayout.ABOVE, 999);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadImage = new ImageView(context);
		loadImage.setImageResource(R.drawable.common_load);
		loadImage.setLayoutParams(layoutParams);
		addView(loadImage);
	}

	/**
	 * 设置图片
	 * 
	 * @param loadimage
	 */
	public void setLoadImage(int loadimage) {
		loadImage.setImageResource(loadimage);
	}

	/**
	 * 设置加载文本
	 * 
	 * @param text
	 */
	public void setLoadText(CharSequence text) {
		loadText.setText(text);
	}

	/**
	 * 设置加载文本
	 * 
	 * @param text
	 */
	public void setLoadText(int text) {
		loadText.setText(ResourceUtil.getString(text));
	}

	private void initLoadingView(Context context) {
		RelativeLayout loadingLayout = new RelativeLayout(context);
		loadingLayout.setId(999);
		// The row wraps its content and is centred in the panel, so the progress bar and text move
		// together.
		LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.topMargin = dip2px(15);
		loadingLayout.setLayoutParams(rl);

		// 进度条
		LayoutParams pl = new LayoutParams(dip2px(30), dip2px(30));
		progressBar = new ProgressBar(context);
		pl.addRule(RelativeLayout.CENTER_VERTICAL);
		progressBar.setLayoutParams(pl);
		progressBar.setIndeterminateDrawable(ResourceUtil.getDrawable(R.drawable.progress_rotate));
		// The text's RIGHT_OF rule refers to this id, so the two values must match.
		progressBar.setId(899);
		// 加载中
		loadText = new TextView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, 899);
		lp.leftMargin = dip2px(15);
		loadText.setLayoutParams(lp);
		loadText.setTextColor(Color.parseColor("#CCCCCC"));
		loadText.setText("正在加载数据");

		// Both children go into the row before the row joins the panel, so their rules resolve
		// inside the row.
		loadingLayout.addView(progressBar);
		loadingLayout.addView(loadText);

		addView(loadingLayout);
	}

    /** 显示当前View */
	public void show() {
		setVisibility(View.VISIBLE);
	}

    /** 隐藏当前View */
	public void hide() {
		// GONE also frees the panel's space in its parent.
		setVisibility(View.GONE);
	}

}
