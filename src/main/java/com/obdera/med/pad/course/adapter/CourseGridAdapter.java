/*
 * Binds each CourseMessage to a cell of the given layout, filling its title and time views; the
 * read flag is not shown.
 */
package com.obdera.med.pad.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdera.med.pad.R;
import com.obdera.med.pad.course.entity.CourseMessage;

import java.util.List;

/**
 * 课件更新的网格：每格显示课件名称和更新时间
 */
public class CourseGridAdapter extends ArrayAdapter<CourseMessage> {
	/**
	 * The cell layout, kept because getView inflates cells itself instead of using ArrayAdapter's
	 * default view.
	 */
	private final int resource;

	public CourseGridAdapter(Context context, int resource, List<CourseMessage> messages) {
		super(context, resource, messages);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused and only its two texts are reset; inflating with attachToRoot
		// false leaves adding the cell to the grid.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		CourseMessage message = getItem(position);
		((TextView) convertView.findViewById(R.id.courseMsgTitle)).setText(message.getTitle());
		((TextView) convertView.findViewById(R.id.courseMsgTime)).setText(message.getTime());
		return convertView;
	}
}
