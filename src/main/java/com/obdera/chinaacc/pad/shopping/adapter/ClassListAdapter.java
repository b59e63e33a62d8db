/*
 * Renders each Topic as a vertical column: its name, then one CheckBox per CartItem with name and
 * price. Ticking a box first writes the new state into the item's selected flag and then tells the
 * ClassSelectListener. This keeps the model, the listener and the screen in step. The topic list
 * is held as given and read on each redraw.
 */
package com.obdera.chinaacc.pad.shopping.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.shopping.entity.CartItem;
import com.obdera.chinaacc.pad.shopping.entity.Topic;

import java.util.List;

/** The topics, a row each with its classes to select; a change is handed to the listener. */
public class ClassListAdapter extends BaseAdapter {

	public interface ClassSelectListener {
		void onClassSelect(CartItem item);
	}

	private final List<Topic> topics;
	/**
	 * Called on every tick, so it has to be set before the rows are shown.
	 */
	private ClassSelectListener listener;

	public ClassListAdapter(List<Topic> topics) {
		this.topics = topics;
	}

	public void setClassSelectListener(ClassSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Topic topic = topics.get(position);
		// Rebuilt on each call, so every box starts from the item's current selected flag.
		LinearLayout row = new LinearLayout(parent.getContext());
		row.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(parent.getContext());
		name.setText(topic.getName());
		row.addView(name);
		for (final CartItem item : topic.getItems()) {
			CheckBox box = new CheckBox(parent.getContext());
			box.setText(item.getName() + "  ￥" + item.getPrice());
			// The state is set before the change listener is attached, so restoring it on a redraw
			// does not report a selection.
			box.setChecked(item.isSelected());
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					// The item is updated before the listener runs, so the listener sees the new
					// selected state.
					item.setSelected(checked);
					listener.onClassSelect(item);
				}
			});
			row.addView(box);
		}
		return row;
	}
}
