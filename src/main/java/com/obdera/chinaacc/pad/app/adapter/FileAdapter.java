/*
 * Shows each FileItem as one text line in android's simple_list_item_1 layout, reusing the row
 * view the list hands back when there is one. setItems only swaps the list and does not call
 * notifyDataSetChanged, so the caller must ask for the refresh.
 */
package com.obdera.chinaacc.pad.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.app.model.FileItem;

import java.util.ArrayList;

/**
 * The file browser's rows: each file's or folder's name, folders ending in "/".
 */
public class FileAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<FileItem> items = new ArrayList<FileItem>();

	public FileAdapter(Context context) {
		this.context = context;
	}

	public void setItems(ArrayList<FileItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public FileItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		FileItem item = items.get(position);
		// A folder gets "/" after its name unless its path is "0". For example, folder "docs"
		// shows "docs/", while a file shows its name alone.
		view.setText(item.isDirectory() && !"0".equals(item.getPath()) ? item.getName() + "/" : item.getName());
		return view;
	}
}
