/*
 * Back button that finishes whichever activity it was built with, so any screen can use it.
 */
package com.obdera.med.pad.course.ui;

import android.app.Activity;
import android.view.View;

/**
 * 返回按钮：关闭当前页
 */
class OnBackClickListener implements View.OnClickListener {
	private final Activity activity;

	OnBackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
