/*
 * Adapts a mixed list in which LectureItem entries are lectures and any other entry is a chapter
 * title shown by its string value; setCurrentIndex stores the highlighted position and redraws the
 * list.
 */
package com.obdera.chinaacc.pad.course.player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.course.model.LectureItem;

import java.util.List;

/**
 * The player's chapter list: chapter titles and, under them, the lectures; the one playing is
 * highlighted.
 */
public class VideoListAdapter extends BaseAdapter {

	private final Context context;
	private final List<?> items;
	/**
	 * -1 highlights no row; the index counts titles and lectures alike.
	 */
	private int currentIndex = -1;

	public VideoListAdapter(Context context, List<?> items) {
		this.context = context;
		this.items = items;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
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
		// Reuses the recycled view, so the item layout's root must be a TextView for the cast to
		// hold.
		TextView view = (TextView) (convertView != null ? convertView
				: View.inflate(context, R.layout.player_video_list_item, null));
		Object item = items.get(position);
		boolean title = !(item instanceof LectureItem);
		view.setText(title ? String.valueOf(item) : ((LectureItem) item).getName());
		// The highlight wins over the title colour: the current row is blue even when it is a
		// title.
		view.setTextColor(position == currentIndex ? Color.parseColor("#0E85C5") : title ? Color.GRAY : Color.WHITE);
		return view;
	}
}
