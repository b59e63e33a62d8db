/*
 * Shows a single-choice dialog of play modes and saves the pick; one object listens both to the
 * button and to the dialog's rows.
 */
package com.obdera.med.pad.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.obdera.chinaacc.pad.app.config.AppConfig;

/**
 * 默认播放方式：视频或音频，存为应用的播放方式
 */
class PlayDefaultClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final SettingActivity activity;

	PlayDefaultClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * The stored play mode is used as an index here, both to preselect a row and to label the
	 * setting: 0 is video, 1 audio.
	 */
	private static final String[] ITEMS = { "视频", "音频" };

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity).setSingleChoiceItems(ITEMS, AppConfig.getInstance().getPlayMode(), this)
				.setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row, e.g. tapping 音频 stores 1 and shows 音频.
		AppConfig.getInstance().setPlayMode(which);
		activity.playSettingText.setText(ITEMS[which]);
		dialog.dismiss();
	}
}
