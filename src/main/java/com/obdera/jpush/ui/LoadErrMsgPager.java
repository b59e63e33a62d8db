package com.obdera.jpush.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.obdera.med.pad.app.view.LoadErrLayout;

/**
 * The message page's "消息加载失败，请检查网络" notice: the error layout without its retry.
 */
public class LoadErrMsgPager extends LoadErrLayout {

	public LoadErrMsgPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setErrText("消息加载失败，请检查网络");
		// The retry button is hidden, so the notice only informs.
		setRetryVisible(false);
	}
}
