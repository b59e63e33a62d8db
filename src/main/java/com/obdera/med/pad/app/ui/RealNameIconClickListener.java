/*
 * Empties the real-name field when its clear icon is tapped; setting "" also fires the field's
 * text watchers.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 点击清除图标清空姓名
 */
class RealNameIconClickListener implements View.OnClickListener {
	private final RegisterActivity activity;

	RealNameIconClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.realNameEdit.setText("");
	}
}
