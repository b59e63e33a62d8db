/*
 * Ties the phone clear icon to focus and content. INVISIBLE keeps its space in the layout.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 手机号框获得焦点且有内容时显示清除图标，否则隐藏
 */
class PhoneFocusListener implements View.OnFocusChangeListener {
	private final RegisterActivity activity;

	PhoneFocusListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.phoneIcon.setVisibility(hasFocus && activity.phoneEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
