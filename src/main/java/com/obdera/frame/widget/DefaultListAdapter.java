package com.obdera.frame.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The list's adapter until the screen sets its own: no rows, so only the header and footer show.
 */
public class DefaultListAdapter extends BaseAdapter {

	public DefaultListAdapter(XListView listView) {
	}

	@Override
	public int getCount() {
		// With zero rows getView is never called, so its null is never used.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
