package com.obdera.chinaacc.pad.course.player.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A short message in the middle of the player.
 */
public class PlayerToast {

	public static void show(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		// Zero offsets keep it exactly in the middle.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
