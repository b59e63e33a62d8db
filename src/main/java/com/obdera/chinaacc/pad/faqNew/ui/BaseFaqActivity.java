/*
 * Subclasses set their screen in initContentView, normally through setContentLayout, which puts
 * the layout into the base layout's content area and wraps its title bar. onCreate then calls
 * initData, findViews and setListeners, wires the back button to goBack, and ends with loadData.
 * onDestroy calls release before the framework's own teardown.
 */
package com.obdera.chinaacc.pad.faqNew.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.baseui.ResourceIds;
import com.obdera.baseui.activity.views.BaseTitleBar;

/**
 * The faq screens' base: a title bar whose left button goes back, over the screen's content; the
 * screen's steps run in order: content, data, views, listeners, loading.
 */
public abstract class BaseFaqActivity extends Activity {

	protected Context context;
	protected String tag;
	private BaseTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		tag = getClass().getSimpleName();
		initContentView();
		initData();
		findViews();
		setListeners();
		// This must follow initContentView, because the title bar exists only once the base layout
		// is set.
		getTitleBar().findViewById(ResourceIds.IdRes.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		loadData();
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

	protected void setContentLayout(int layoutResID) {
		setContentView(ResourceIds.LayoutRes.activity_base);
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(ResourceIds.IdRes.base_content));
		titleBar = new BaseTitleBar(findViewById(ResourceIds.IdRes.base_title));
	}

	public View getTitleBar() {
		return findViewById(ResourceIds.IdRes.base_title);
	}

	/**
	 * titleBar is assigned only in setContentLayout, so this method and setTitleText need it to
	 * have run first.
	 */
	public TextView getRightButton() {
		return titleBar.getRightButton();
	}

	public void setTitleText(String title) {
		titleBar.getTitleView().setText(title);
	}

	protected abstract void initContentView();

	protected abstract void initData();

	protected abstract void findViews();

	protected abstract void setListeners();

	protected abstract void loadData();

	public abstract void release();

	public abstract void goBack();
}
