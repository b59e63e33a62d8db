/*
 * Feeds the faq main grid with questions: each cell is the platform's two-line layout, with the
 * title above the time the question was asked.
 */
package com.obdera.med.pad.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.med.pad.faq.entity.Question;

import java.util.List;

/** The faq main grid: each question's title over the time it was asked. */
public class MainGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<Question> questions;

	public MainGridAdapter(Context context, List<Question> questions) {
		this.context = context;
		this.questions = questions;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Question getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so it names a cell only until the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its views and only gets new texts, so anything else set on a cell
		// would carry over to the next question shown in it.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
		((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getTime());
		return view;
	}
}
