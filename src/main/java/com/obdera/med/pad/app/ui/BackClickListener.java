/*
 * Finishes the LoginActivity on a tap, with no login attempted and nothing saved.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 标题栏的返回按钮关闭登录页
 */
class BackClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	BackClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
