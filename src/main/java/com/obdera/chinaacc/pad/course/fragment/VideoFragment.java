/*
 * Shows the course chosen elsewhere and lists its lectures, loaded by a VIDEO_LIST request with
 * the course's CwID each time setCourse is called. The lecture adapter holds only names, while
 * videos holds the matching LectureItem objects at the same positions, since both are refilled in
 * one loop. A tap opens PaperActivity for a type "3" lecture, or else PlayController with the
 * whole list and the tapped index.
 */
package com.obdera.chinaacc.pad.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.bean.VideoListData;
import com.obdera.chinaacc.pad.course.data.request.CourseRequest;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.player.ui.PlayController;
import com.obdera.chinaacc.pad.course.ui.PaperActivity;
import com.obdera.chinaacc.pad.course.url.CourseApiType;
import com.obdera.framework.request.callback.RequestResult;
import com.obdera.framework.request.callback.ResultCallback;

import java.util.ArrayList;

/**
 * The course picked in the course list: its name, teacher and class, and its lectures (VIDEO_LIST);
 * picking a lecture plays it, or opens it where it is a paper.
 */
public class VideoFragment extends Fragment {

	private TextView courseView;
	private ArrayAdapter<String> lectures;
	private Course course;
	/**
	 * Parallel to the lectures adapter: position n in one is position n in the other, which the
	 * click handler relies on.
	 */
	private final ArrayList<LectureItem> videos = new ArrayList<LectureItem>();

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
		lectureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LectureItem item = videos.get(position);
				// A paper ("3") opens in its screen, as the player's own list opens one.
				if ("3".equalsIgnoreCase(item.getType())) {
					startActivity(new Intent(getActivity(), PaperActivity.class).putExtra("videoID", item.getVideoId())
							.putExtra("cwareID", course.getWareId()).putExtra("cwareUrl", course.getUrl())
							.putExtra("videoName", item.getName()).putExtra("downloadPath", item.getDownloadPath()));
					return;
				}
				Intent intent = new Intent(getActivity(), PlayController.class);
				// The player gets the full list plus the start index rather than a single lecture.
				intent.putExtra("index", position);
				intent.putExtra("cwID", course.getCwId());
				intent.putExtra("cwareID", course.getWareId());
				intent.putExtra("cwareUrl", course.getUrl());
				intent.putExtra("videos", videos);
				intent.putExtra("subjectID", UserSession.getSubjectId());
				intent.putExtra("cName", course.getName());
				startActivity(intent);
			}
		});
		root.addView(courseView);
		root.addView(lectureList);
		return root;
	}

	/**
	 * Needs onCreateView to have run, since it writes to courseView and lectures.
	 */
	public void setCourse(final Course course) {
		this.course = course;
		courseView.setText(course.getName() + "\n" + course.getTeacherName() + "  " + course.getClassName());
		// Cleared at once so the old course's lectures don't stay visible while the request is in
		// flight.
		lectures.clear();
		CourseRequest request = new CourseRequest(CourseApiType.VIDEO_LIST, new ResultCallback<VideoListData>() {
			@Override
			public void onResult(RequestResult<VideoListData> result) {
				videos.clear();
				// On failure videos stays empty and the list is left blank; on success only the
				// first data entry's videos are used.
				if (result.isSuccess()) {
					videos.addAll(result.getData().get(0).getVideos());
				}
				lectures.clear();
				for (LectureItem item : videos) {
					// Stamps the course's ware id on each lecture so later download broadcasts can
					// be matched by ware id and video id.
					item.setCwareId(course.getWareId());
					lectures.add(item.getVideoName());
				}
			}
		});
		request.getParams().addParam("CwID", course.getCwId());
		request.execute();
	}
}
