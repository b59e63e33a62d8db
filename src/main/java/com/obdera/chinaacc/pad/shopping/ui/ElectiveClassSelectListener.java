/*
 * On every selection change, recounts the items and sums their prices over all topics instead of
 * adjusting by the changed item, so the totals cannot drift.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import com.obdera.chinaacc.pad.shopping.adapter.ClassListAdapter;
import com.obdera.chinaacc.pad.shopping.entity.CartItem;
import com.obdera.chinaacc.pad.shopping.entity.Topic;

/** Counts the selected classes and their total price. */
class ElectiveClassSelectListener implements ClassListAdapter.ClassSelectListener {

	private final ElectiveCenterActivity activity;

	ElectiveClassSelectListener(ElectiveCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClassSelect(CartItem changed) {
		int num = 0;
		int total = 0;
		for (Topic topic : activity.topics) {
			for (CartItem item : topic.getItems()) {
				if (item.isSelected()) {
					num++;
					// The total is kept as an int, so selected items priced 120 and 80 show
					// quantity 2 and total 200.
					total += item.getPrice();
				}
			}
		}
		activity.quantityView.setText(num + "");
		activity.totalView.setText(total + "");
	}
}
