/*
 * Clearing the field also fires TutoringSearchWatcher, which calls resetSearch when majorAdapter
 * is set; resetSearch is then called directly here in any case.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;

/** Clears the search and shows the majors again. */
class TutoringCancelClickListener implements View.OnClickListener {

	private final ChooseTutoringActivty activity;

	TutoringCancelClickListener(ChooseTutoringActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchEdit.setText("");
		activity.resetSearch();
	}
}
