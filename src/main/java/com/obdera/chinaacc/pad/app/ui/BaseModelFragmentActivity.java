/*
 * Subclasses fill in the abstract steps that onCreate calls. setContentView nests their layout in
 * the shared base layout and binds titleBar from its title view.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.obdera.baseui.ResourceIds;
import com.obdera.baseui.activity.views.BaseTitleBar;

/**
 * A screen of fragments with the title bar (titleBar) above its content. Its steps run in order:
 * content, data, views, listeners, fragments.
 */
public abstract class BaseModelFragmentActivity extends FragmentActivity {

	protected final String TAG = getClass().getSimpleName();
	protected Context context;
	protected BaseTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set before the steps so that each of them can use it.
		context = this;
		// titleBar stays null until setContentLayout calls setContentView, so findViews and the
		// later steps depend on this one running first.
		setContentLayout();
		initData();
		findViews();
		bindListeners();
		initFragments();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(ResourceIds.LayoutRes.activity_base);
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(ResourceIds.IdRes.base_content));
		titleBar = new BaseTitleBar(findViewById(ResourceIds.IdRes.base_title));
	}

	protected abstract void setContentLayout();

	protected abstract void initData();

	protected abstract void findViews();

	protected abstract void bindListeners();

	public abstract void initFragments();
}
