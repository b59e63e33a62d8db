package com.obdera.chinaacc.pad.course.player.widget;

import android.app.Activity;
import android.view.View;

import com.obdera.chinaacc.pad.R;

/**
 * The handout's display settings: larger or smaller text and four background colours.
 */
public class SettingPopup extends PlayerPopup {

	public SettingPopup(Activity activity, View.OnClickListener listener) {
		// The container video_setting_lin is wired too, so the listener also gets clicks on the
		// popup's body.
		super(activity, R.layout.player_setting_popup, listener, R.id.video_setting_lin, R.id.player_txt_biger,
				R.id.player_txt_smaller, R.id.video_backDefault, R.id.video_backSecond, R.id.video_backThrid,
				R.id.video_backFourth);
	}
}
