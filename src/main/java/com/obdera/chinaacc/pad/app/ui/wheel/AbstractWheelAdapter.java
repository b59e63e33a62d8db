/*
 * Holds a list of items and makes a styled TextView for each one, reusing the cached view when it
 * is a TextView. Subclasses can change the styling by overriding styleItemText.
 */
package com.obdera.chinaacc.pad.app.ui.wheel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The items of a wheel: one text row for each item, showing its toString.
 */
public abstract class AbstractWheelAdapter<T> {

	protected Context context;
	private final List<T> items;
	private int textColor = 0xff000000;
	private int textGravity = Gravity.CENTER;

	public AbstractWheelAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items.size();
	}

	public CharSequence getItemText(int index) {
		// String.valueOf turns a null item into "null" rather than throwing.
		return String.valueOf(items.get(index));
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextGravity(int textGravity) {
		this.textGravity = textGravity;
	}

	protected void styleItemText(TextView textView) {
		textView.setTextColor(textColor);
		textView.setGravity(textGravity);
		textView.setTextSize(18);
		textView.setPadding(0, 12, 0, 12);
	}

	public View getItemView(int index, View cachedView, ViewGroup parent) {
		// A reused view is restyled on each call, so a colour or gravity set since then shows the
		// next time the view is made.
		TextView textView = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		textView.setText(getItemText(index));
		styleItemText(textView);
		return textView;
	}
}
