/*
 * Ties the RegisterEditText's icon to focus: it shows only while the field is focused and holds
 * text, and hides otherwise.
 */
package com.obdera.med.pad.app.service;

import android.view.View;

/**
 * 获得焦点且有内容时显示图标，失去焦点时隐藏
 */
class EditFocusListener implements View.OnFocusChangeListener {
	private final RegisterEditText view;

	EditFocusListener(RegisterEditText view) {
		this.view = view;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && view.editText.length() > 0) {
			view.showIcon();
		} else {
			view.hideIcon();
		}
	}
}
