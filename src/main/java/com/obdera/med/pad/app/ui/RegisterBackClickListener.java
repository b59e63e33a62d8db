/*
 * Closes the register screen when the title bar's back button is tapped.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 标题栏的返回按钮关闭注册页
 */
class RegisterBackClickListener implements View.OnClickListener {
	private final RegisterActivity activity;

	RegisterBackClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
