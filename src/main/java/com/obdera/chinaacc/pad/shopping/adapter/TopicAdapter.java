/*
 * Lists each Subject as a column with its name, followed by an indented, tappable TextView per
 * Topic. A tap passes both the subject and the topic to the TopicClickListener. setSubjects swaps
 * the list and redraws at once. A null list shows no rows.
 */
package com.obdera.chinaacc.pad.shopping.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.shopping.entity.Subject;
import com.obdera.chinaacc.pad.shopping.entity.Topic;

import java.util.List;

/** The tutorings, a row each with its topics; a tap on a topic hands it to the listener. */
public class TopicAdapter extends BaseAdapter {

	public interface TopicClickListener {
		void onTopicClick(Subject subject, Topic topic);
	}

	/**
	 * May be null; getCount then reports 0 rows.
	 */
	private List<Subject> subjects;
	private TopicClickListener listener;

	public TopicAdapter(List<Subject> subjects) {
		this.subjects = subjects;
	}

	public void setTopicClickListener(TopicClickListener listener) {
		this.listener = listener;
	}

	public void setSubjects(List<Subject> subjects) {
		this.subjects = subjects;
		// Redraws at once, so the new subjects appear without the caller doing anything more.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return subjects == null ? 0 : subjects.size();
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
		// Final so that each topic's click handler can capture its subject.
		final Subject subject = subjects.get(position);
		LinearLayout row = new LinearLayout(parent.getContext());
		row.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(parent.getContext());
		name.setText(subject.getName());
		row.addView(name);
		for (final Topic topic : subject.getTopics()) {
			TextView topicView = new TextView(parent.getContext());
			// A left padding of 40 pixels against none on the subject name indents the topics
			// under their subject.
			topicView.setPadding(40, 12, 20, 12);
			topicView.setText(topic.getName());
			topicView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The subject is passed alongside the topic, since a Topic holds no link back
					// to its subject.
					listener.onTopicClick(subject, topic);
				}
			});
			row.addView(topicView);
		}
		return row;
	}
}
