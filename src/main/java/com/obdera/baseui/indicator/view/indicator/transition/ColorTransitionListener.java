package com.obdera.baseui.indicator.view.indicator.transition;

import android.widget.TextView;

/**
 * Colours a tab's text: one colour for the selected tab, another for the rest.
 */
public class ColorTransitionListener {

	private int selectColor;
	private int unSelectColor;

	/**
	 * Returns this for chaining; both colours are 0, fully transparent, until set.
	 */
	public ColorTransitionListener setColor(int selectColor, int unSelectColor) {
		this.selectColor = selectColor;
		this.unSelectColor = unSelectColor;
		return this;
	}

	public void onTransition(TextView tab, boolean selected) {
		tab.setTextColor(selected ? selectColor : unSelectColor);
	}
}
