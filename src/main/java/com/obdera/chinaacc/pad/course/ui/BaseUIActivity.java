package com.obdera.chinaacc.pad.course.ui;

import com.obdera.frame.activity.BaseFragmentActivity;

/**
 * The base of the course screens, which build themselves in onCreate: the template steps of
 * BaseFragmentActivity are left empty.
 */
public class BaseUIActivity extends BaseFragmentActivity {

	@Override
	protected void initExtras() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initState() {
	}
}
