/*
 * Inflates a panel listing the names of manager.chapterTests, adds it to the given view group, and
 * handles its two actions. Tapping a row fills in the board and course ids of the test at that row
 * and starts DoQuestionNewActivity with the test and command 9. The close button removes the
 * panel, clears showing and calls the listener's onClose. The manager's tests must already be
 * loaded when show is called, since the list is built once from them.
 */
package com.obdera.chinaacc.pad.course.player.pointtest;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.db.CourseStore;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The lecture's practice tests over the player: choosing one opens it (as a test reached during
 * playback opens); closing the view tells the listener.
 */
public class PointTestView {

	/**
	 * Set by show and cleared by the close button.
	 */
	public boolean showing;
	private final Activity activity;
	private final PointTestManager manager;
	private final PointTestListener listener;
	private View view;

	public PointTestView(Activity activity, PointTestManager manager, PointTestListener listener) {
		this.activity = activity;
		this.manager = manager;
		this.listener = listener;
	}

	public void show(final ViewGroup group) {
		view = activity.getLayoutInflater().inflate(R.layout.player_point_test, group, false);
		List<String> names = new ArrayList<String>();
		// Names keep the order of chapterTests, so a row's position indexes its test directly.
		for (PointTest test : manager.chapterTests) {
			names.add(test.getName());
		}
		ListView list = (ListView) view.findViewById(R.id.point_test_list);
		list.setAdapter(new ArrayAdapter<String>(activity, R.layout.player_point_list_item,
				R.id.player_point_list_item_name, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				PointTest test = manager.chapterTests.get(position);
				// The ids are written onto the PointTest held in chapterTests itself, before it is
				// put in the intent.
				test.setBoardId(CourseStore.getBoardId(manager.getCourseId()));
				test.setCourseId(manager.getCourseId());
				Intent intent = new Intent(activity, DoQuestionNewActivity.class);
				intent.putExtra("pointTest", test);
				intent.putExtra("cmd", 9);
				activity.startActivity(intent);
			}
		});
		view.findViewById(R.id.point_test_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				group.removeView(view);
				showing = false;
				listener.onClose();
			}
		});
		group.addView(view);
		showing = true;
	}
}
