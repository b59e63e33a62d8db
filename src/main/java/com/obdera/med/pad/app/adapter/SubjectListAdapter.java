/*
 * Feeds a plain one-line list with the user's subjects, showing each name. Each row carries its
 * own click listener that passes the subject's course id, package id and name to the hosting
 * MySubjectActivity. The list is used as given and never copied here, so later changes to it show
 * after the next refresh.
 */
package com.obdera.med.pad.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.med.pad.app.entity.Subject;
import com.obdera.med.pad.course.ui.MySubjectActivity;

import java.util.List;

/**
 * The bought subjects, one name a row; a tapped row opens its subject.
 */
public class SubjectListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Subject> subjects;

	public SubjectListAdapter(Context context, List<Subject> subjects) {
		this.context = context;
		this.subjects = subjects;
	}

	@Override
	public int getCount() {
		return subjects.size();
	}

	@Override
	public Object getItem(int position) {
		return subjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. This relies on simple_list_item_1 having a TextView
		// as its root, which makes the cast hold for new and reused rows alike.
		TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(
				android.R.layout.simple_list_item_1, parent, false));
		final Subject subject = subjects.get(position);
		view.setText(subject.getName());
		// The listener is set again on every bind, so a recycled row opens the subject now at its
		// position. The cast inside needs the adapter's context to be a MySubjectActivity, or a
		// tap throws.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MySubjectActivity) context).saveSubjectAndOpen(subject.getCourseId(), subject.getPackageId(), subject.getName());
			}
		});
		return view;
	}
}
