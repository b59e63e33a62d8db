/*
 * Opens a single-choice dialog of the two colour depths with the stored one checked. A pick stores
 * its index in AppConfig, updates the settings text and closes the dialog.
 */
package com.obdera.med.pad.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.obdera.chinaacc.pad.app.config.AppConfig;

/**
 * 色彩：16位或32位，存为应用的色彩设置（0为16位，1为32位）
 */
class ChrominanceClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final SettingActivity activity;

	ChrominanceClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * The array order is the stored value, so reordering it would remap saved settings.
	 */
	private static final String[] ITEMS = { "16位", "32位" };

	@Override
	public void onClick(View v) {
		// Cancel only closes the dialog and leaves the setting as it was.
		new AlertDialog.Builder(activity).setSingleChoiceItems(ITEMS, AppConfig.getInstance().getChrominance(), this)
				.setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppConfig.getInstance().setChrominance(which);
		activity.chrominanceText.setText(ITEMS[which]);
		dialog.dismiss();
	}
}
