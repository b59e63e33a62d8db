/*
 * Wraps each screen's layout in the shared base layout and binds the title bar from its title
 * view. The factory hooks return null, and init and release do nothing.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.view.ViewGroup;

import com.obdera.baseui.ResourceIds;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;

/**
 * A screen of the app with the title bar (mTitleBar) above its content.
 */
public abstract class BaseModelActivity extends BaseActivity {

	protected BaseTitleBar mTitleBar;

	@Override
	public void setContentView(int layoutResID) {
		// The base layout must be set first so that base_content and base_title exist for the
		// inflate and the title bar.
		super.setContentView(ResourceIds.LayoutRes.activity_base);
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(ResourceIds.IdRes.base_content));
		mTitleBar = new BaseTitleBar(findViewById(ResourceIds.IdRes.base_title));
	}

	@Override
	protected void init() {
	}

	@Override
	protected void release() {
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return null;
	}

	@Override
	public BaseErrorView createErrorView() {
		return null;
	}

	@Override
	public BaseLoadingView createLoadingView() {
		return null;
	}
}
