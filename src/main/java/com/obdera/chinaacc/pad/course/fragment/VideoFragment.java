package com.obdera.chinaacc.pad.course.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinaacc.pad.course.entity.Course;

/**
 * The course picked in the course list: its title, teacher and class.
 */
public class VideoFragment extends Fragment {

	private TextView courseView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		courseView = new TextView(getActivity());
		courseView.setPadding(24, 24, 24, 24);
		courseView.setText("请选择课程");
		return courseView;
	}

	public void setCourse(Course course) {
		courseView.setText(course.getName() + "\n" + course.getTeacherName() + "  " + course.getClassName());
	}
}
