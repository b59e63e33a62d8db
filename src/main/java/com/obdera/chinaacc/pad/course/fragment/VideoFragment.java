package com.obdera.chinaacc.pad.course.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.course.bean.VideoListData;
import com.obdera.chinaacc.pad.course.data.request.CourseRequest;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.url.CourseApiType;
import com.obdera.framework.request.callback.RequestResult;
import com.obdera.framework.request.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The course picked in the course list: its name, teacher and class, and its lectures (VIDEO_LIST).
 */
public class VideoFragment extends Fragment {

	private TextView courseView;
	private ArrayAdapter<String> lectures;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		courseView = new TextView(getActivity());
		courseView.setPadding(24, 24, 24, 24);
		courseView.setText("请选择课程");
		lectures = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView lectureList = new ListView(getActivity());
		lectureList.setAdapter(lectures);
		root.addView(courseView);
		root.addView(lectureList);
		return root;
	}

	public void setCourse(Course course) {
		courseView.setText(course.getName() + "\n" + course.getTeacherName() + "  " + course.getClassName());
		lectures.clear();
		CourseRequest request = new CourseRequest(CourseApiType.VIDEO_LIST, new ResultCallback<VideoListData>() {
			@Override
			public void onResult(RequestResult<VideoListData> result) {
				List<String> names = new ArrayList<String>();
				if (result.isSuccess()) {
					for (LectureItem item : result.getData().get(0).getVideos()) {
						names.add(item.getVideoName());
					}
				}
				lectures.clear();
				lectures.addAll(names);
			}
		});
		request.getParams().addParam("CwID", course.getCwId());
		request.execute();
	}
}
