package com.obdera.chinaacc.pad.shopping.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.chinaacc.pad.shopping.entity.Course;

import java.util.List;

/** Shows the majors of the catalogue that the search task has loaded and cached. */
class TutoringCourseHandler extends Handler {

	private final ChooseTutoringActivty activity;

	TutoringCourseHandler(ChooseTutoringActivty activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be a List. The cast cannot check element types, so a non-Course element
		// fails only when it is read. The cache is replaced before showMajors runs.
		activity.cachedCourses = (List<Course>) msg.obj;
		activity.showMajors();
	}
}
