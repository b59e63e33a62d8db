/*
 * Builds a white vertical list of rows from InfoItem labels and values. Each row is a
 * RelativeLayout at least 50dp high, with the dark label on the left and the grey value, followed
 * by an arrow, aligned right. Each row's holder is stored both as the row's tag and in a list in
 * insertion order, which getItemHolder reads.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.widget.picker.InfoItemHolder.InfoItem;
import com.obdera.framework.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of profile rows, each a label on the left and its value (tv_content, with an arrow)
 * on the right; each row's tag is its InfoItemHolder.
 */
public class InfoItemGroup {

	private final Context context;
	private final LinearLayout contentView;
	private final List<InfoItemHolder> holders = new ArrayList<InfoItemHolder>();

	public InfoItemGroup(Context context) {
		this.context = context;
		// createContainer also gives the group's own layout MATCH_PARENT width params.
		contentView = createContainer(context);
		contentView.setBackgroundColor(Color.WHITE);
	}

	/** A vertical layout, as wide as its parent, for groups and rows. */
	public static LinearLayout createContainer(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	/**
	 * Rows are appended, not replaced, so a second call adds more rows, and holder indices keep
	 * counting on from the first call.
	 */
	public void setItems(List<InfoItem> items) {
		int margin = DisplayUtil.dpToPx(15);
		for (InfoItem item : items) {
			RelativeLayout row = new RelativeLayout(context);
			row.setMinimumHeight(DisplayUtil.dpToPx(50));
			InfoItemHolder holder = new InfoItemHolder();
			holder.labelView = new TextView(context);
			holder.labelView.setText(item.label);
			holder.labelView.setTextColor(0xff222222);
			RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
			labelParams.leftMargin = margin;
			row.addView(holder.labelView, labelParams);
			holder.valueView = new TextView(context);
			// Every row's value view gets this same id, so a lookup by this id only tells the
			// views apart within a single row.
			holder.valueView.setId(R.id.tv_content);
			holder.valueView.setText(item.value);
			holder.valueView.setTextColor(0xff888888);
			// The tag starts as FALSE; nothing in this class changes it.
			holder.valueView.setTag(Boolean.FALSE);
			// The arrow goes in the right-hand drawable slot, 8dp after the value text.
			holder.valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.personal_info_btn, 0);
			holder.valueView.setCompoundDrawablePadding(DisplayUtil.dpToPx(8));
			RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			valueParams.addRule(RelativeLayout.CENTER_VERTICAL);
			valueParams.rightMargin = margin;
			row.addView(holder.valueView, valueParams);
			row.setTag(holder);
			holders.add(holder);
			contentView.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public View getContentView() {
		return contentView;
	}

	public InfoItemHolder getItemHolder(int index) {
		// The index follows the order in which rows were added; an index outside 0 to size-1
		// throws IndexOutOfBoundsException.
		return holders.get(index);
	}
}
