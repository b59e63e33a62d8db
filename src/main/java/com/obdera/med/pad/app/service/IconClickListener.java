/*
 * Empties the RegisterEditText's field on a tap. Any attached text watcher then sees an empty
 * field.
 */
package com.obdera.med.pad.app.service;

import android.view.View;

/**
 * 点击图标清空输入框
 */
class IconClickListener implements View.OnClickListener {
	private final RegisterEditText view;

	IconClickListener(RegisterEditText view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.editText.setText("");
	}
}
