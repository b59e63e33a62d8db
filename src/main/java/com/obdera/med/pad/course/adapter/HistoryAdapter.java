/*
 * Shows each CourseRecord in the platform's one-line text item, taking ArrayAdapter's own view and
 * replacing its text.
 */
package com.obdera.med.pad.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdera.med.pad.course.entity.CourseRecord;

import java.util.List;

/**
 * 听课记录的网格：每格显示讲的名称和听了多少分钟
 */
public class HistoryAdapter extends ArrayAdapter<CourseRecord> {

	public HistoryAdapter(Context context, List<CourseRecord> records) {
		super(context, android.R.layout.simple_list_item_1, records);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		CourseRecord record = getItem(position);
		// Minutes are whole, cut down by int division: 150000 ms shows as 2 分钟, and anything under
		// 60000 shows 0.
		view.setText(record.getCwareName() + "\n" + record.getLearnTime() / 60000 + " 分钟");
		return view;
	}
}
