/*
 * Shows each CartItem as a CheckBox labelled with its name and price, ticked from the item's
 * checked flag. The editing flag decides whether the tick box is drawn at all, and setEditing
 * redraws the rows. The list is held as given, so changes to it appear after the next redraw.
 */
package com.obdera.chinaacc.pad.shopping.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.obdera.chinaacc.pad.shopping.entity.CartItem;

import java.util.List;

/**
 * The classes in the cart, a row each; while editing, each shows whether it is kept (checked)
 * or marked for deletion.
 */
public class CartAdapter extends BaseAdapter {

	private final List<CartItem> items;
	/**
	 * False at start, so rows show only their text until editing is switched on.
	 */
	private boolean editing;

	public CartAdapter(List<CartItem> items) {
		this.items = items;
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CartItem item = items.get(position);
		// A new CheckBox is built on every call and convertView is not reused, so each row always
		// mirrors the item's current flag.
		CheckBox row = new CheckBox(parent.getContext());
		row.setText(item.getName() + "  ￥" + item.getPrice());
		row.setChecked(item.isChecked());
		if (!editing) {
			// Outside editing the tick graphic is removed and the row reads as plain text, though
			// its checked state is still set underneath.
			row.setButtonDrawable(null);
		}
		// Neither focusable nor clickable, so the CheckBox does not take the ListView's own item
		// clicks; the tick changes only through the item's flag and a redraw.
		row.setFocusable(false);
		row.setClickable(false);
		return row;
	}
}
