/*
 * Base fragment activity whose init hooks are all empty and which keeps itself on the
 * application's activity stack from onCreate until onDestroy.
 */
package com.obdera.chinaacc.pad.course.ui;

import android.os.Bundle;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.activity.BaseFragmentActivity;

public class BaseUIActivity extends BaseFragmentActivity {

	@Override
	protected void initExtras() {
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initState() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseApplication) getApplication()).getActivityStack().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((BaseApplication) getApplication()).getActivityStack().removeActivity(this);
	}

}
