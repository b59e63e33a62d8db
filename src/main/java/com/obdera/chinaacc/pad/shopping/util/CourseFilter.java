package com.obdera.chinaacc.pad.shopping.util;

import android.view.View;
import android.widget.ListView;

import com.obdera.chinaacc.pad.shopping.adapter.TopicAdapter;
import com.obdera.chinaacc.pad.shopping.entity.Course;
import com.obdera.chinaacc.pad.shopping.entity.Major;
import com.obdera.chinaacc.pad.shopping.entity.Subject;
import com.obdera.chinaacc.pad.shopping.entity.Topic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Groups the catalogue into majors and their tutorings, and searches it. */
public class CourseFilter {

	/** The majors, each with its tutorings and their topics, in the catalogue's order. */
	public static List<Major> toMajors(List<Course> courses) {
		// A LinkedHashMap keeps the majors in the order of their first course. Each course row
		// adds one topic under its tutoring, so a row that repeats a topic adds it twice.
		Map<Integer, Major> majors = new LinkedHashMap<Integer, Major>();
		for (Course course : courses) {
			Major major = majors.get(course.majorId);
			if (major == null) {
				major = new Major(course.majorId, course.majorName);
				majors.put(course.majorId, major);
			}
			subject(major.getSubjects(), course).getTopics().add(new Topic(course.topicId, course.topicName));
		}
		return new ArrayList<Major>(majors.values());
	}

	/** The tutorings with the topics whose name or tutoring's name holds the text. */
	public static List<Subject> search(List<Course> courses, String text) {
		List<Subject> subjects = new ArrayList<Subject>();
		for (Course course : courses) {
			// The match is a case-sensitive substring test, and an empty text matches every
			// course.
			if (course.topicName.contains(text) || course.tutorName.contains(text)) {
				subject(subjects, course).getTopics().add(new Topic(course.topicId, course.topicName));
			}
		}
		return subjects;
	}

	/**
	 * Finds the tutoring by id with a linear scan and appends a new one when it is absent. The
	 * first course seen gives it its name.
	 */
	private static Subject subject(List<Subject> subjects, Course course) {
		for (Subject subject : subjects) {
			if (subject.getId() == course.tutorId) {
				return subject;
			}
		}
		Subject subject = new Subject(course.tutorId, course.tutorName);
		subjects.add(subject);
		return subject;
	}

	/** Empties the topic list. */
	public static void reset(View topicListView) {
		// The view must be a ListView whose adapter is a TopicAdapter, or the casts throw.
		TopicAdapter adapter = (TopicAdapter) ((ListView) topicListView).getAdapter();
		adapter.setSubjects(new ArrayList<Subject>());
	}
}
