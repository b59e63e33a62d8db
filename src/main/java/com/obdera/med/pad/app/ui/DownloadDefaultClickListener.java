/*
 * Offers the two download kinds in a single-choice dialog with the current type checked. A pick
 * stores its index in DownloadConfig, updates the settings text and closes the dialog.
 */
package com.obdera.med.pad.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.obdera.classroom.cwarepackage.DownloadConfig;

/**
 * 默认下载方式：视频或音频，存为应用的下载类型，新的下载按它取文件
 */
class DownloadDefaultClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final SettingActivity activity;

	DownloadDefaultClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Index 0 means video and index 1 means audio, and these indices are what DownloadConfig
	 * keeps.
	 */
	private static final String[] ITEMS = { "视频", "音频" };

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity).setSingleChoiceItems(ITEMS, DownloadConfig.getInstance().getDownloadType(), this)
				.setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel skips this path entirely, so the stored type only changes on a pick.
		DownloadConfig.getInstance().setDownloadType(which);
		activity.downloadSettingText.setText(ITEMS[which]);
		dialog.dismiss();
	}
}
