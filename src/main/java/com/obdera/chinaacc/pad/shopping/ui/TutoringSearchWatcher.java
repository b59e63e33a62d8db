package com.obdera.chinaacc.pad.shopping.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the clear button while there is search text; clearing the text ends the search. */
class TutoringSearchWatcher implements TextWatcher {

	private final ChooseTutoringActivty activity;

	TutoringSearchWatcher(ChooseTutoringActivty activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Typing only shows the clear button; the search itself waits for the search click.
		// Emptying the text ends the search, but only once the majors have loaded.
		if (s.length() > 0) {
			activity.cancelButton.setVisibility(View.VISIBLE);
		} else if (activity.majorAdapter != null) {
			activity.resetSearch();
		}
	}
}
