/*
 * Help button of the elective center; each click only shows the help text as a toast, without
 * leaving the page or changing the selection.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.ToastHelper;

/** Tells how classes are chosen. */
class ElectiveHelpClickListener implements View.OnClickListener {

	private final ElectiveCenterActivity activity;

	ElectiveHelpClickListener(ElectiveCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ToastHelper.showToast(activity, R.string.shopping_help_txt);
	}
}
