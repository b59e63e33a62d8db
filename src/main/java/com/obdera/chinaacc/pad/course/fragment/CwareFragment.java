package com.obdera.chinaacc.pad.course.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.data.CourseGroup;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.view.ErrorView;
import com.obdera.chinaacc.pad.course.adapter.CourseAdapter;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.course.listener.OnEventListener;
import com.obdera.chinaacc.pad.course.parser.CourseListParser;
import com.obdera.chinaacc.pad.course.parser.VideoCourseParser;
import com.obdera.chinaacc.pad.course.url.CourseApiType;
import com.obdera.chinaacc.pad.course.url.CourseUrlFactory;
import com.obdera.framework.net.request.StringRequestTask;
import com.obdera.framework.util.NetworkUtil;

import java.util.List;

/**
 * The course list of the session's subject: all courses (CWARE_FREE), or, for a buyer, the bought
 * ones with their progress (CWARE). Picking a course tells the screen.
 */
public class CwareFragment extends Fragment {

	private ListView listView;
	private ErrorView errorView;
	private CourseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		listView = new ListView(getActivity());
		adapter = new CourseAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setCurrItemId(((Course) adapter.getItem(position)).getId());
				adapter.notifyDataSetChanged();
				if (getActivity() instanceof OnEventListener) {
					((OnEventListener) getActivity()).onEvent(adapter.getItem(position));
				}
			}
		});
		errorView = new ErrorView(getActivity());
		errorView.getRootView().setVisibility(View.GONE);
		errorView.getRetryButton().setText("重试");
		errorView.getRetryButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		root.addView(listView);
		root.addView(errorView.getRootView());
		refresh();
		return root;
	}

	/** Loads the list again; no network or an error answer shows the error view. */
	public void refresh() {
		if (listView == null) {
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			showError(getString(R.string.global_no_internet));
			return;
		}
		final boolean mine = UserSession.isPurchased();
		String url = CourseUrlFactory.getInstance().getUrl(mine ? CourseApiType.CWARE : CourseApiType.CWARE_FREE);
		new StringRequestTask(Request.Method.GET, url, null) {
			@Override
			public void onSuccess(String response) {
				List<CourseGroup> groups = mine ? new VideoCourseParser().parse(null, response)
						: new CourseListParser().parse(null, response);
				if (groups == null || groups.isEmpty()) {
					showError("暂无课程");
				} else {
					adapter.setItems(groups);
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					errorView.getRootView().setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(String error) {
				showError("加载失败，请重试");
			}
		}.start();
	}

	private void showError(String message) {
		errorView.setMessage(message);
		errorView.getRootView().setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
}
