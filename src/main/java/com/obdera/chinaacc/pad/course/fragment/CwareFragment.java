/*
 * Builds the course-list screen: a year switcher, the course list and an error view, loaded from
 * the network on creation and on retry. refresh picks one of two endpoints and the matching parser
 * from the session's purchase flag, stores the parsed year groups, hands them to the adapter and
 * selects group 0. The arrows move the adapter's selected group by one, kept in range by showYear.
 * A tapped course becomes the adapter's current item and is passed to the host activity when it
 * implements OnEventListener.
 */
package com.obdera.chinaacc.pad.course.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.data.CourseGroup;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.DrawableUtil;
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
	private TextView yearText;
	/** The course wares by year, newest first. */
	private List<CourseGroup> groups;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(getActivity());
		adapter = new CourseAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped course as current before redrawing so the adapter can highlight
				// it; the event then carries the same Course object.
				adapter.setCurrItemId(((Course) adapter.getItem(position)).getId());
				adapter.notifyDataSetChanged();
				// An activity that does not implement OnEventListener gets no event, and the tap
				// only moves the highlight.
				if (getActivity() instanceof OnEventListener) {
					((OnEventListener) getActivity()).onEvent(adapter.getItem(position));
				}
			}
		});
		errorView = new ErrorView(getActivity());
		errorView.setVisibility(View.GONE);
		errorView.getRetryButton().setText("重试");
		errorView.getRetryButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		root.addView(yearSwitcher());
		root.addView(listView);
		root.addView(errorView);
		// Loads at once; refresh needs listView set, which it now is.
		refresh();
		return root;
	}

	/** The year shown; left steps to the older year's course wares, right back to the newer. */
	private View yearSwitcher() {
		LinearLayout switcher = new LinearLayout(getActivity());
		switcher.setId(R.id.main_class_year_layout);
		switcher.setGravity(Gravity.CENTER);
		ImageView left = new ImageView(getActivity());
		left.setId(R.id.main_class_year_left);
		left.setImageDrawable(DrawableUtil.createStateListFromResources(getActivity(), R.drawable.main_class_year_left_normal,
				R.drawable.main_class_year_left_press, R.drawable.main_class_year_left_press));
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Left adds one to the index: with three groups at index 0, left goes to 1, while
				// right from 0 asks for -1, which showYear ignores.
				showYear(adapter.getSelectedIndex() + 1);
			}
		});
		yearText = new TextView(getActivity());
		yearText.setId(R.id.year);
		ImageView right = new ImageView(getActivity());
		right.setId(R.id.main_class_year_right);
		right.setImageDrawable(DrawableUtil.createStateListFromResources(getActivity(), R.drawable.main_class_year_right_normal,
				R.drawable.main_class_year_right_press, R.drawable.main_class_year_right_press));
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showYear(adapter.getSelectedIndex() - 1);
			}
		});
		switcher.addView(left);
		switcher.addView(yearText);
		switcher.addView(right);
		return switcher;
	}

	/** Shows the year group at index (the groups are newest first); one past either end is ignored. */
	private void showYear(int index) {
		// groups stays null until the first successful load, so arrow taps before then do nothing.
		if (groups != null && index >= 0 && index < groups.size()) {
			adapter.selectPosition(index);
			yearText.setText(groups.get(index).getKey());
		}
	}

	/** Loads the list again; no network or an error answer shows the error view. */
	public void refresh() {
		// refresh is public and can be called before onCreateView has built the views; it returns
		// early then.
		if (listView == null) {
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			showError(getString(R.string.global_no_internet));
			return;
		}
		// Read once and captured, so the answer is parsed with the parser that matches the
		// endpoint it came from even if the flag changes meanwhile.
		final boolean mine = UserSession.isPurchased();
		String url = CourseUrlFactory.getInstance().getUrl(mine ? CourseApiType.CWARE : CourseApiType.CWARE_FREE);
		new StringRequestTask(Request.Method.GET, url, null) {
			@Override
			public void onSuccess(String response) {
				groups = mine ? new VideoCourseParser().parse(null, response)
						: new CourseListParser().parse(null, response);
				// A null result and an empty list both show the empty-list message; only a
				// non-empty result replaces the adapter's items.
				if (groups == null || groups.isEmpty()) {
					showError("暂无课程");
				} else {
					adapter.setItems(groups);
					// Index 0 is the newest year, so each successful load resets the switcher to
					// it.
					showYear(0);
					listView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(String error) {
				showError("加载失败，请重试");
			}
		}.start();
	}

	/**
	 * Shows the message in place of the list; the list comes back only after a later successful
	 * load.
	 */
	private void showError(String message) {
		errorView.setMessage(message);
		errorView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
}
