/*
 * Keeps only the current index and rebuilds all its child rows from the adapter on every change,
 * never updating a row in place. Taps go to the rows' click handlers. A move of more than half a
 * row is taken from them and, on release, becomes a jump of whole rows.
 */
package com.obdera.chinaacc.pad.app.ui.wheel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of items with the current one in the middle and its neighbours above and below. A
 * tap on a neighbour picks it (changed listeners); a drag moves by as many rows as it went
 * (scroll listeners). Setting the current item from code tells no listener.
 */
public class WheelView extends LinearLayout {

	/**
	 * The number of rows shown: two above the current item and two below it.
	 */
	private static final int VISIBLE = 5;

	private AbstractWheelAdapter<?> adapter;
	private int current;
	private boolean cyclic = true;
	private float downY;
	private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(AbstractWheelAdapter<?> adapter) {
		this.adapter = adapter;
		refresh();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		refresh();
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index, boolean animated) {
		// The index is wrapped or clamped first, and the rows are rebuilt only when that changes
		// the current item.
		int moved = move(index);
		if (moved != current) {
			current = moved;
			refresh();
		}
	}

	public void addChangedListener(OnWheelChangedListener listener) {
		changedListeners.add(listener);
	}

	public void addScrollListener(OnWheelScrollListener listener) {
		scrollListeners.add(listener);
	}

	/** The index that the wheel reaches at index: wrapped round when cyclic, else kept in range. */
	private int move(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return 0;
		}
		// Adding count before the second modulo keeps negatives in range: with 5 items, -1 gives 4
		// when cyclic. When not cyclic, -1 is clamped to 0 and 9 to 4.
		return cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
	}

	private void refresh() {
		removeAllViews();
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		for (int row = -VISIBLE / 2; row <= VISIBLE / 2; row++) {
			int index = current + row;
			// Past the ends of a non-cyclic wheel, an empty row of the same weight keeps the
			// current item in the middle.
			if (!cyclic && (index < 0 || index >= adapter.getItemsCount())) {
				addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
				continue;
			}
			final int picked = move(index);
			View item = adapter.getItemView(picked, null, this);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (picked != current) {
						current = picked;
						refresh();
						// Listeners are told from a copy of the list, so one can add a listener
						// while being told.
						for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changedListeners)) {
							listener.onChanged(WheelView.this, picked);
						}
					}
				}
			});
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		}
		// The down event always passes through here, even when a row then takes it, so downY is
		// recorded for both the intercept test and onTouchEvent.
		return event.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0
				&& Math.abs(event.getY() - downY) > getHeight() / VISIBLE / 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getChildCount() > 0) {
			// Dragging up gives positive rows. On a 300-pixel wheel the rows are 60 pixels, so a
			// 130-pixel lift rounds 2.17 to 2 items forward.
			int rows = Math.round((downY - event.getY()) / Math.max(1, getHeight() / VISIBLE));
			int old = current;
			setCurrentItem(current + rows, true);
			if (current != old) {
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollListeners)) {
					listener.onScrolled(this, old, current);
				}
			}
		}
		return true;
	}
}
