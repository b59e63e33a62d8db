package com.obdera.baseui.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * The screens open in the app, the newest on top.
 */
public class ActivityStack {

	private final Stack<Activity> activities = new Stack<Activity>();

	public void addActivity(Activity activity) {
		activities.push(activity);
	}

	public void removeActivity(Activity activity) {
		// Removes the first match wherever it sits, not only the top; an absent screen is ignored.
		activities.remove(activity);
	}

	public int getActivityCount() {
		return activities.size();
	}
}
