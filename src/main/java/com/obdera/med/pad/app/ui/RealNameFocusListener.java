/*
 * Shows the real-name clear icon only while the field has focus and holds text; losing focus hides
 * it even when text remains.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 姓名框获得焦点且有内容时显示清除图标，否则隐藏
 */
class RealNameFocusListener implements View.OnFocusChangeListener {
	private final RegisterActivity activity;

	RealNameFocusListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.realNameIcon.setVisibility(hasFocus && activity.realNameEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
