/*
 * Updates the password clear icon after each edit, from the final length only. The two earlier
 * callbacks stay empty.
 */
package com.obdera.med.pad.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 密码框有内容时显示清除图标，清空后隐藏
 */
class PasswordTextWatcher implements TextWatcher {
	private final LoginActivity activity;

	PasswordTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// INVISIBLE rather than GONE keeps the icon's space, so the field does not jump.
		activity.passwordIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
