package com.obdera.chinaacc.pad.app.ui.othersetting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts the feedback page (FeedbackFragment) at the width the opener gives in "viewWidth".
 */
public class FeedbackWebActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After re-creation the fragment manager restores the fragment, and adding it again would
		// give two.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FeedbackFragment()).commit();
		}
	}

	/**
	 * 0 when the opener gave no width.
	 */
	public int getContentWidth() {
		return getIntent().getIntExtra("viewWidth", 0);
	}
}
