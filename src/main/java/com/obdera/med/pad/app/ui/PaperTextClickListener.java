/*
 * Maps the four size names to player text sizes that start at 70 and step by 30. The dialog opens
 * on the stored size.
 */
package com.obdera.med.pad.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.obdera.classroom.cdelplayer.PlayerConfig;

/**
 * 讲义文字大小：小、中、大、超大，存为应用播放器的讲义文字大小（70、100、130、160）
 */
class PaperTextClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final SettingActivity activity;

	PaperTextClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	private static final String[] ITEMS = { "小", "中", "大", "超大" };

	@Override
	public void onClick(View v) {
		// A stored 130 gives (130 - 70) / 30 = 2, so "大" is checked.
		new AlertDialog.Builder(activity).setSingleChoiceItems(ITEMS, (PlayerConfig.getInstance().getTextSize() - 70) / 30, this)
				.setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Picking index 3 stores 70 + 3 * 30 = 160.
		PlayerConfig.getInstance().setTextSize(70 + which * 30);
		activity.paperSizeText.setText(ITEMS[which]);
		dialog.dismiss();
	}
}
