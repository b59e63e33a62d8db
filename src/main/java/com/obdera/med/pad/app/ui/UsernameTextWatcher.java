/*
 * Keeps the login screen's username clear icon in step with the field's text, reading the icon
 * from the login activity it is given.
 */
package com.obdera.med.pad.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 用户名框有内容时显示清除图标，清空后隐藏
 */
class UsernameTextWatcher implements TextWatcher {
	private final LoginActivity activity;

	UsernameTextWatcher(LoginActivity activity) {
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
		// Runs after every edit, including one that empties the field; INVISIBLE keeps the icon's
		// space.
		activity.usernameIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
