package com.obdera.chinaacc.pad.course.player.widget;

import android.app.Activity;
import android.view.View;

import com.obdera.chinaacc.pad.R;

/**
 * Asks whether to leave the player: exit (bt_exit) or go on (bt_cancel).
 */
public class ExitDialog extends PlayerPopup {

	public ExitDialog(Activity activity, View.OnClickListener listener) {
		// Both buttons reach the same listener, which tells them apart by view id.
		super(activity, R.layout.player_exit_dialog, listener, R.id.bt_exit, R.id.bt_cancel);
	}
}
