/*
 * Sends a synthetic back key-down to PathActivity.onKeyDown. The on-screen button and the hardware
 * back key then share one path.
 */
package com.obdera.med.pad.app.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * 返回上一层文件夹，与返回键相同
 */
class FolderBackClickListener implements View.OnClickListener {
	private final PathActivity activity;

	FolderBackClickListener(PathActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
