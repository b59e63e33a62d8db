/*
 * Keeps the phone field's clear icon in step with its text, reading the icon from the register
 * activity it is given.
 */
package com.obdera.med.pad.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 手机号框有内容时显示清除图标，清空后隐藏
 */
class PhoneTextWatcher implements TextWatcher {
	private final RegisterActivity activity;

	PhoneTextWatcher(RegisterActivity activity) {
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
		// Runs after every edit, including one that empties the field; INVISIBLE hides the icon
		// but keeps its space in the layout.
		activity.phoneIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
