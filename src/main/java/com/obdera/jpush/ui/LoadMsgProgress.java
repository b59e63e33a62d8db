package com.obdera.jpush.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.obdera.med.pad.app.view.LoadingLayout;

/**
 * The message page's "loading" notice: the loading layout's spinner and its text.
 */
public class LoadMsgProgress extends LoadingLayout {

	public LoadMsgProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sets only the text; the spinner comes from LoadingLayout.
		setLoadText("正在加载...");
	}
}
