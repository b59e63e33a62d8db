package com.obdera.chinaacc.pad.course.player.widget;

import android.app.Activity;
import android.view.View;

import com.obdera.chinaacc.pad.R;

/**
 * The playback speeds to choose from: 0.8x, 1.0x, 1.2x, 1.3x, 1.5x, 1.8x and 2.0x.
 */
public class SpeedPopup extends PlayerPopup {

	public SpeedPopup(Activity activity, View.OnClickListener listener) {
		// The seven speed buttons and their container speedbutton_layout all share the listener,
		// which must sort them by id.
		super(activity, R.layout.player_speed_popup, listener, R.id.speedbutton_layout, R.id.speed_btn_half,
				R.id.speed_btn_one, R.id.speed_btn_two, R.id.speed_btn_three, R.id.speed_btn_four,
				R.id.speed_btn_five, R.id.speed_btn_six);
	}
}
