package com.obdera.baseui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.framework.util.AppUtil;

/**
 * The start screen's base: builds the screen through the subclass's steps, then runs startUp
 * once delayMillis (which the subclass may set in its onCreate) has passed.
 */
public abstract class BaseSplashActivity extends Activity {

	protected Context mContext;
	protected long delayMillis;
	private final Handler handler = new Handler();
	private final Runnable startUpTask = new Runnable() {
		@Override
		public void run() {
			startUp();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView();
		// The three views' return values are not kept here.
		createTitleBar();
		createErrorView();
		createLoadingView();
		init();
		findViews();
		setListeners();
		handleMessage();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Scheduled after onCreate, so a delayMillis set in the subclass's onCreate counts; with 0
		// startUp still runs on a later main-thread pass.
		handler.postDelayed(startUpTask, delayMillis);
	}

	@Override
	protected void onDestroy() {
		// Drops a pending startUp so it never runs after the screen is destroyed.
		handler.removeCallbacks(startUpTask);
		release();
		super.onDestroy();
	}

	/** Sets the app's code for the libraries that send it. */
	protected void initApp(String appCode) {
		AppUtil.setAppCode(appCode, mContext);
	}

	protected void init() {
	}

	protected abstract void setContentView();

	public abstract BaseTitleBar createTitleBar();

	public abstract BaseErrorView createErrorView();

	public abstract BaseLoadingView createLoadingView();

	protected abstract void findViews();

	protected abstract void setListeners();

	protected abstract void handleMessage();

	protected abstract void startUp();

	protected abstract void release();
}
