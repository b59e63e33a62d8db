package com.obdera.baseui.activity;

import android.content.Context;
import android.os.Bundle;
import android.app.Activity;

import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.framework.util.ConfigLoader;

import java.util.Properties;

/**
 * The screens' base: it asks the screen for its title bar, error view and loading view (null
 * for none), then runs the screen's steps in order: content, init, views, listeners, messages.
 * release runs when the screen is destroyed.
 */
public abstract class BaseActivity extends Activity {

	protected final String TAG = getClass().getSimpleName();
	protected Context mContext;
	/** The site's settings. */
	protected Properties property;
	protected BaseTitleBar titleBar;
	protected BaseErrorView errorView;
	protected BaseLoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Loaded before any step, so every step can read property.
		property = ConfigLoader.getInstance().getProperties();
		// The three views are made before setContentView, so they already exist when it runs; each
		// may be null.
		titleBar = createTitleBar();
		errorView = createErrorView();
		loadingView = createLoadingView();
		setContentView();
		init();
		findViews();
		setListeners();
		handleMessage();
	}

	@Override
	protected void onDestroy() {
		// release runs before the platform's own teardown in super.onDestroy.
		release();
		super.onDestroy();
	}

	public abstract BaseTitleBar createTitleBar();

	public abstract BaseErrorView createErrorView();

	public abstract BaseLoadingView createLoadingView();

	protected abstract void setContentView();

	protected abstract void init();

	protected abstract void findViews();

	protected abstract void setListeners();

	protected abstract void handleMessage();

	protected abstract void release();
}
