/*
 * Ties the password clear icon to focus and content. INVISIBLE keeps its space so the layout does
 * not shift.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 密码框获得焦点且有内容时显示清除图标，否则隐藏
 */
class PasswordFocusListener implements View.OnFocusChangeListener {
	private final LoginActivity activity;

	PasswordFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.passwordIcon.setVisibility(hasFocus && activity.passwordEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
