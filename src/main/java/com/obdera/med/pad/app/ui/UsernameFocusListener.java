/*
 * Shows the login username clear icon only while the field has focus and holds text; losing focus
 * hides it.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 用户名框获得焦点且有内容时显示清除图标，否则隐藏
 */
class UsernameFocusListener implements View.OnFocusChangeListener {
	private final LoginActivity activity;

	UsernameFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.usernameIcon.setVisibility(hasFocus && activity.usernameEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
