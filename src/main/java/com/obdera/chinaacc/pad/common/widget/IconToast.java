/*
 * Builds a short toast whose custom view is the icon followed by the message text. The setters
 * chain, and each show builds a fresh layout from the current values.
 */
package com.obdera.chinaacc.pad.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast of an icon beside its message.
 */
public class IconToast {

	private final Context context;
	private int iconRes;
	private String message;

	public IconToast(Context context) {
		this.context = context;
	}

	public IconToast setIcon(int iconRes) {
		this.iconRes = iconRes;
		return this;
	}

	public IconToast setMessage(String message) {
		this.message = message;
		return this;
	}

	public void show() {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView icon = new ImageView(context);
		icon.setImageResource(iconRes);
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(icon);
		layout.addView(text);
		// The toast is created with new rather than makeText, so it has no view until setView
		// supplies one.
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
