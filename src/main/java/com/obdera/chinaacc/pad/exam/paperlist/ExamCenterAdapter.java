/*
 * Flattens exams, courses and tabs, in that order, into one list of rows, and draws each row as a
 * padded TextView. A row's position is its index in that flat list, so code that maps a click back
 * to its item must count the exams and courses first. Exams and courses may be null and are then
 * skipped. setSelection repaints the list so that only the row at the chosen position gets the
 * light blue background.
 */
package com.obdera.chinaacc.pad.exam.paperlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the exam center list: the subject's centers, then the user's courses (their online
 * exams), then the tabs (favorites, wrong questions); the selected row is highlighted.
 */
public class ExamCenterAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<Object> items = new ArrayList<Object>();
	/**
	 * -1 matches no position, so no row is highlighted until setSelection is called.
	 */
	private int selection = -1;

	public ExamCenterAdapter(Activity activity, List<ExamInfo> exams, List<Course> courses, List<String> tabs) {
		this.activity = activity;
		if (exams != null) {
			items.addAll(exams);
		}
		if (courses != null) {
			items.addAll(courses);
		}
		// Unlike exams and courses, tabs is not checked for null, so the caller must pass a list.
		items.addAll(tabs);
	}

	public void setSelection(int selection) {
		this.selection = selection;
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
		TextView row = convertView == null ? new TextView(activity) : (TextView) convertView;
		Object item = items.get(position);
		// Courses show their name. Anything else shows String.valueOf, so an ExamInfo row shows
		// its toString and a tab shows its own string.
		row.setText(item instanceof Course ? ((Course) item).getName() : String.valueOf(item));
		row.setPadding(24, 24, 24, 24);
		// Unselected rows are set to transparent explicitly, because a recycled convertView may
		// still carry the highlight from another position.
		row.setBackgroundColor(position == selection ? 0xFFD6E9FF : 0x00000000);
		return row;
	}
}
