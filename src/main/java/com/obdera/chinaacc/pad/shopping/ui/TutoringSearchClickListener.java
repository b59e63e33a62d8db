/*
 * Searches the cached catalogue, empties the major list, and shows the matching tutorings titled
 * with the search text, with a sorry notice when nothing matches and the cancel button to undo it.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;

import com.obdera.chinaacc.pad.shopping.entity.Major;
import com.obdera.chinaacc.pad.shopping.entity.Subject;
import com.obdera.chinaacc.pad.shopping.util.CourseFilter;

import java.util.ArrayList;
import java.util.List;

/** Shows, in place of the majors, the tutorings whose topics match the search text. */
class TutoringSearchClickListener implements View.OnClickListener {

	private final ChooseTutoringActivty activity;

	TutoringSearchClickListener(ChooseTutoringActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String text = activity.searchEdit.getText().toString().trim();
		// Blank or whitespace-only text is ignored, as is any click while majorAdapter is still
		// null.
		if (text.length() == 0 || activity.majorAdapter == null) {
			return;
		}
		ChooseTutoringActivty.access$5900(activity, activity.searchEdit.getWindowToken());
		// Matching is a case-sensitive substring test on topic and tutoring names, so "Tax"
		// matches "Tax Law" but not "tax law".
		List<Subject> found = CourseFilter.search(activity.cachedCourses, text);
		activity.majorAdapter.setMajors(new ArrayList<Major>());
		activity.majorAdapter.notifyDataSetChanged();
		activity.topicAdapter.setSubjects(found);
		activity.topicNameView.setText(text);
		activity.headerView.setVisibility(View.VISIBLE);
		activity.footerView.setVisibility(View.VISIBLE);
		activity.sorryView.setVisibility(found.isEmpty() ? View.VISIBLE : View.INVISIBLE);
		activity.cancelButton.setVisibility(View.VISIBLE);
	}
}
