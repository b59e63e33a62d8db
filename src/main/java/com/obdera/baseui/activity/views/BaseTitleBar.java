package com.obdera.baseui.activity.views;

import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.ResourceIds;

/**
 * The title bar above a screen's content: a title between a left and a right button. A screen
 * hands BaseActivity one, or null for none.
 */
public class BaseTitleBar {

	private final View view;

	public BaseTitleBar(View view) {
		this.view = view;
	}

	public TextView getTitleView() {
		// Looked up on every call, nothing cached; the ids must lie inside the view given to the
		// constructor.
		return (TextView) view.findViewById(ResourceIds.IdRes.titlebarTextView);
	}

	public TextView getLeftButton() {
		return (TextView) view.findViewById(ResourceIds.IdRes.leftButton);
	}

	public TextView getRightButton() {
		return (TextView) view.findViewById(ResourceIds.IdRes.rightButton);
	}

	public void hideLeftButton() {
		// GONE, so the bar lays out as if the button were absent.
		getLeftButton().setVisibility(View.GONE);
	}

	public void showLeftButton() {
		getLeftButton().setVisibility(View.VISIBLE);
	}

	public void hideRightButton() {
		getRightButton().setVisibility(View.GONE);
	}
}
