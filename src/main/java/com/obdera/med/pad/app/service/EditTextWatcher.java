/*
 * Updates the RegisterEditText's icon after every edit, from the final text length. The two
 * earlier callbacks are left empty because only the result matters.
 */
package com.obdera.med.pad.app.service;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框有内容时显示图标，清空后隐藏
 */
class EditTextWatcher implements TextWatcher {
	private final RegisterEditText view;

	EditTextWatcher(RegisterEditText view) {
		this.view = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Typing one character shows the icon, and deleting the last one hides it.
		if (s.length() > 0) {
			view.showIcon();
		} else {
			view.hideIcon();
		}
	}
}
