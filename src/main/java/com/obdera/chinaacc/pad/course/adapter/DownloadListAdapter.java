/*
 * Fills the download tab's grid, one cell per Course. Each cell shows the course's name, its
 * teacher, the number of lectures in the user's kept list and the number of downloaded lectures.
 * Both counts are read from the database each time a cell is bound. A tap hands the course to
 * DownloadDetailActivity.openDownloadList.
 */
package com.obdera.chinaacc.pad.course.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConstants;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.db.CourseDownloadUtil;
import com.obdera.chinaacc.pad.course.db.VideoListDao;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.ui.DownloadDetailActivity;

import java.util.List;

/**
 * The download tab's grid of courses: each with its name, teacher, lectures and lectures
 * downloaded; a course opens its download list.
 */
public class DownloadListAdapter extends BaseAdapter {

	private final List<Course> courses;
	private final DownloadDetailActivity activity;

	/**
	 * The courses list is kept by reference, so a change to it shows after notifyDataSetChanged.
	 */
	public DownloadListAdapter(List<Course> courses, DownloadDetailActivity activity, GridView gridView) {
		this.courses = courses;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled cell keeps its old texts and listener until all of them are overwritten
			// below.
			view = LayoutInflater.from(activity).inflate(R.layout.download_grid_item, parent, false);
		}
		final Course course = courses.get(position);
		// VideoListDao.getVideos mixes chapter names, which are Strings, with lectures, so only
		// LectureItem entries count. For example, two chapters of three lectures each give a list
		// of 8 entries and a count of 6.
		int lectures = 0;
		for (Object obj : VideoListDao.getVideos(course.getWareId(), AppConstants.VIDEO_TYPE, UserSession.getUid(),
				UserSession.getSubjectId())) {
			if (obj instanceof LectureItem) {
				lectures++;
			}
		}
		// Counts rows of the download table with isdownload 1 for this courseware, with no uid
		// filter.
		int downloaded = CourseDownloadUtil.getDownloadedCount(course.getWareId());
		((TextView) view.findViewById(R.id.grid_title_text)).setText(course.getName());
		((TextView) view.findViewById(R.id.teacher_state_txt)).setText(course.getTeacherName());
		((TextView) view.findViewById(R.id.total_class_num)).setText(String.valueOf(lectures));
		((TextView) view.findViewById(R.id.total_download_num)).setText(String.valueOf(downloaded));
		// The listener is set again on each bind, so a recycled cell opens the course it now
		// shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.openDownloadList(course);
			}
		});
		return view;
	}
}
