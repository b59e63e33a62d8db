package com.obdera.framework.adapter;

import android.view.View;

/**
 * Holds a row's (or a piece of screen's) root view, so that subclasses find their views once.
 */
public class BaseViewHolder<D, E> {

	protected View rootView;

	public BaseViewHolder(View rootView) {
		this.rootView = rootView;
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Returns the root view here; a subclass may return an inner view.
	 */
	public View getContentView() {
		return rootView;
	}
}
