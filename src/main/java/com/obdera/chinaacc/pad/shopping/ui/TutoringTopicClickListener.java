/*
 * Saves the tapped tutoring and topic in UserSession, then opens the elective center with the
 * tutoring's id and name and the topic id as extras, marked as coming from this chooser.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.content.Intent;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.shopping.adapter.TopicAdapter;
import com.obdera.chinaacc.pad.shopping.entity.Subject;
import com.obdera.chinaacc.pad.shopping.entity.Topic;

/** Opens the elective center on the topic of the tutoring, and remembers it as the last one chosen. */
class TutoringTopicClickListener implements TopicAdapter.TopicClickListener {

	private final ChooseTutoringActivty activity;

	TutoringTopicClickListener(ChooseTutoringActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onTopicClick(Subject subject, Topic topic) {
		// The session gets the ids as strings, while the extras below keep the raw id values.
		UserSession.setTutor(String.valueOf(subject.getId()), subject.getName(), String.valueOf(topic.getId()));
		Intent intent = new Intent(activity, ElectiveCenterActivity.class);
		intent.putExtra("FROM", "ChooseTutoringActivty");
		intent.putExtra("TutorId", subject.getId());
		intent.putExtra("TutorName", subject.getName());
		intent.putExtra("TopicId", topic.getId());
		activity.startActivity(intent);
	}
}
