/*
 * Starts AboutActivity in its about mode and passes the width the settings panel has right now.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;
import android.content.Intent;

import com.obdera.chinaacc.pad.app.ui.AboutActivity;

/**
 * 菜单“关于我们”：打开应用的关于页，与设置页同宽
 */
class AboutButtonClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	AboutButtonClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// getWidth is 0 until rightLayout has been laid out, so the width sent is only meaningful
		// after the first layout.
		activity.startActivity(new Intent(activity, AboutActivity.class).putExtra("setting", "about")
				.putExtra("viewWidth", activity.rightLayout.getWidth()));
	}
}
