package com.obdera.chinaacc.pad.app.helper;

import android.app.Activity;

import com.obdera.chinaacc.pad.app.widget.CourseBuyDialog;

/**
 * Tells the user that what was picked is for buyers: asks a visitor to log in, a user to buy.
 */
public class TipHelper {

	/**
	 * Each call to show builds a new dialog on this activity, so the activity must still be
	 * running then.
	 */
	private final Activity activity;

	public TipHelper(Activity activity) {
		this.activity = activity;
	}

	public void show(boolean isCourseDetails) {
		new CourseBuyDialog(activity).checkPurchaseOrLogin(isCourseDetails);
	}
}
