/*
 * Keeps the clicked major's tutorings in the activity's subjects field, hands them to the topic
 * list, titles the list with the major's name and shows the footer. Unlike a search, this leaves
 * the major list in place.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;

import com.obdera.chinaacc.pad.shopping.adapter.MajorAdapter;
import com.obdera.chinaacc.pad.shopping.entity.Major;

/** Shows the tutorings of the major and their topics below the majors. */
class TutoringMajorClickListener implements MajorAdapter.MajorClickListener {

	private final ChooseTutoringActivty activity;

	TutoringMajorClickListener(ChooseTutoringActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onMajorClick(Major major) {
		activity.subjects = major.getSubjects();
		activity.topicAdapter.setSubjects(activity.subjects);
		activity.topicNameView.setText(major.getName());
		activity.footerView.setVisibility(View.VISIBLE);
	}
}
