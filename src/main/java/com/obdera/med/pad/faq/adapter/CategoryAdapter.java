/*
 * Feeds a list with the course's question categories, one plain text row per category showing its
 * name; it keeps the list it is given rather than a copy.
 */
package com.obdera.med.pad.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.med.pad.faq.entity.CategoryItem;

import java.util.List;

/** The course's categories that questions can be asked in, by name. */
public class CategoryAdapter extends BaseAdapter {

	private final Context context;
	private final List<CategoryItem> categories;

	public CategoryAdapter(Context context, List<CategoryItem> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public CategoryItem getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list's order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, or else the platform's one-line layout is inflated; its root
		// is itself a TextView, which is why the cast holds.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		view.setText(getItem(position).getName());
		return view;
	}
}
