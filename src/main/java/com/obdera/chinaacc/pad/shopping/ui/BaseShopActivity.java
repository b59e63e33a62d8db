package com.obdera.chinaacc.pad.shopping.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The base of the cart, order and prompt screens: it runs the screen's steps in order (layout,
 * init, views, listeners, process) and release when the screen is destroyed.
 */
public abstract class BaseShopActivity extends Activity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so every step can use it.
		context = this;
		// The steps run in this order: the layout exists before findViews looks for views, and
		// views exist before listeners are attached.
		initLayout();
		init();
		findViews();
		setListeners();
		process();
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, so the subclass frees its things while the screen is still
		// intact.
		release();
		super.onDestroy();
	}

	protected abstract void initLayout();

	protected abstract void init();

	protected abstract void findViews();

	protected abstract void setListeners();

	protected abstract void process();

	protected abstract void release();
}
