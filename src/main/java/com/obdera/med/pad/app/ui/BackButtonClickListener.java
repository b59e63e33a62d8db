/*
 * Finishes the activity it was built with, so a tap just leaves the page as it stands.
 */
package com.obdera.med.pad.app.ui;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏的返回按钮关闭页面（选择页不改路径）
 */
class BackButtonClickListener implements View.OnClickListener {
	private final Activity activity;

	BackButtonClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
