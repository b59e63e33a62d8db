/*
 * Close button of the tips prompt; it finishes the prompt without going on to the cart.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;

class PromptCloseListener implements View.OnClickListener {

	private final PromptActivty activity;

	PromptCloseListener(PromptActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
