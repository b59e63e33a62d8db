package com.obdera.med.pad.course.ui;

import android.os.Bundle;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseFragmentActivity;

public class BaseUIActivity extends BaseFragmentActivity {

	@Override
	protected void initHandler() {
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void release() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every instance registers itself with the application's activity manager, after the base
		// class has finished creating it.
		super.onCreate(savedInstanceState);
		((BaseApplication) getApplication()).getActivityManager().addActivity(this);
	}

}
