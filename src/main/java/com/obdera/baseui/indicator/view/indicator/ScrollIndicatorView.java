/*
 * Lays tabs out in one horizontal row and tracks the selected index. setCurrentItem marks only
 * that tab selected, recolours text tabs through the transition listener when one is set, and asks
 * for a redraw. dispatchDraw then paints the bar under the selected tab, after the children. Tab
 * clicks also tell itemSelectListener, which IndicatorPager uses to move the pager.
 */
package com.obdera.baseui.indicator.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.baseui.indicator.view.indicator.scrollbar.ColorBar;
import com.obdera.baseui.indicator.view.indicator.transition.ColorTransitionListener;

/**
 * The row of tabs above the pages: the selected tab is coloured and underlined by the bar.
 */
public class ScrollIndicatorView extends LinearLayout {

	private ColorTransitionListener transitionListener;
	private ColorBar scrollBar;
	private int currentItem;
	OnItemSelectListener itemSelectListener;

	interface OnItemSelectListener {
		void onItemSelected(int position);
	}

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
	}

	public void setOnTransitionListener(ColorTransitionListener listener) {
		this.transitionListener = listener;
	}

	public void setScrollBar(ColorBar scrollBar) {
		this.scrollBar = scrollBar;
	}

	void addTab(View tab, final int position) {
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItem(position);
				if (itemSelectListener != null) {
					itemSelectListener.onItemSelected(position);
				}
			}
		});
		// Width 0 with weight 1 gives every tab an equal share of the row's width.
		addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		currentItem = item;
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			// Only the tab at item is selected; an item outside 0 to count-1 leaves every tab
			// unselected.
			tab.setSelected(i == item);
			if (transitionListener != null && tab instanceof TextView) {
				transitionListener.onTransition((TextView) tab, i == item);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// getChildAt gives null for an index outside the row, for example before any tab is added,
		// so no bar is drawn then.
		View tab = getChildAt(currentItem);
		if (scrollBar != null && tab != null) {
			// Drawn after the children so it lies over the tab, centred between its left and right
			// edges at the row's bottom.
			scrollBar.draw(canvas, tab.getLeft(), tab.getRight(), getHeight());
		}
	}
}
