/*
 * Turns each battery broadcast into a percentage and writes it to both the text and the icon's
 * level.
 */
package com.obdera.chinaacc.pad.course.player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the battery's charge in the player's title bar, as a percentage and the icon's level.
 */
public class BatteryReceiver extends BroadcastReceiver {

	private final ImageView batteryImage;
	private final TextView batteryText;

	public BatteryReceiver(ImageView batteryImage, TextView batteryText) {
		this.batteryImage = batteryImage;
		this.batteryText = batteryText;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// A missing scale counts as 100 and a non-positive scale gives 0; level 45 with scale 50
		// yields 90, and integer division truncates.
		int percent = scale > 0 ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
		batteryText.setText(percent + "%");
		batteryImage.setImageLevel(percent);
	}
}
