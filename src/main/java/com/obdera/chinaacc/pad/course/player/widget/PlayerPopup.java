package com.obdera.chinaacc.pad.course.player.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup of the player made from a layout, whose buttons all go to one click listener.
 */
class PlayerPopup extends PopupWindow {

	PlayerPopup(Activity activity, int layout, View.OnClickListener listener, int... buttons) {
		super(activity.getLayoutInflater().inflate(layout, null), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Colour 0 is fully transparent, so only the layout draws.
		setBackgroundDrawable(new ColorDrawable(0));
		for (int id : buttons) {
			// Each id must exist in the layout, or findViewById gives null and the constructor
			// throws.
			getContentView().findViewById(id).setOnClickListener(listener);
		}
	}

	public View findView(int id) {
		return getContentView().findViewById(id);
	}
}
