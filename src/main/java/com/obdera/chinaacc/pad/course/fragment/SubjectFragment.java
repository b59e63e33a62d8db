/*
 * Builds one page of the course home, chosen by the MINE argument: either all majors with their
 * subjects from the MAJOR_LIST endpoint, or the logged-in user's bought subjects fetched through
 * MySubjectRequest, saved per user id by SubjectService and read back from it. Both paths end in
 * show, which fills the shared rows list behind the adapter and toggles the error view. Major
 * headers are rows with a null course id and are disabled. The fragment listens on the event bus
 * for the update_course tag between onCreateView and onDestroyView and reloads on each post.
 */
package com.obdera.chinaacc.pad.course.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.view.ErrorView;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.chinaacc.pad.course.url.CourseApiType;
import com.obdera.chinaacc.pad.course.url.CourseUrlFactory;
import com.obdera.framework.net.request.StringRequestTask;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.med.pad.app.entity.Subject;
import com.obdera.med.pad.app.request.MySubjectRequest;
import com.obdera.med.pad.app.service.SubjectService;
import com.obdera.med.pad.course.bean.CourseItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * A page of the course home: the site's majors, each followed by its subjects (MAJOR_LIST), or the
 * subjects that the logged-in user bought (SUBJECT_LIST, kept by SubjectService). Picking a subject
 * makes it the session's, bought or not, and opens the main screen on it.
 */
public class SubjectFragment extends Fragment {

	/**
	 * Argument key; the fragment needs an arguments Bundle, and a false or absent value selects
	 * the majors page.
	 */
	public static final String MINE = "mine";
	private ListView listView;
	private ErrorView errorView;
	/** The rows; a major's row, which can't be picked, has no course id. */
	private final List<Subject> rows = new ArrayList<Subject>();
	private ArrayAdapter<Subject> adapter;
	private SubjectService subjectService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		subjectService = new SubjectService(getActivity());
		FrameLayout root = new FrameLayout(getActivity());
		listView = new ListView(getActivity());
		// Built over rows itself, so show changes the adapter by editing that list and calling
		// notifyDataSetChanged.
		adapter = new ArrayAdapter<Subject>(getActivity(), android.R.layout.simple_list_item_1, rows) {
			@Override
			public boolean isEnabled(int position) {
				// A null course id marks a major header: it can't be tapped and is drawn in the
				// main colour instead of black.
				return getItem(position).getCourseId() != null;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setText(getItem(position).getName());
				row.setTextColor(isEnabled(position) ? Color.BLACK : getResources().getColor(R.color.main_color));
				return row;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sets the session's subject before starting the main screen, then finishes this
				// activity so back does not return here.
				Subject subject = rows.get(position);
				UserSession.setMajorId(subject.getCourseId());
				UserSession.setSubjectName(subject.getName());
				// Computed from the current user's saved bought list; a guest always gets false.
				UserSession.setPurchased(isBought(subject.getCourseId()));
				startActivity(new Intent(getActivity(), MainGroupActivity.class));
				getActivity().finish();
			}
		});
		errorView = new ErrorView(getActivity());
		errorView.getRetryButton().setText("重试");
		errorView.getRetryButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		root.addView(listView);
		root.addView(errorView);
		// Registered here and unregistered in onDestroyView, so posts reach the fragment only
		// while its views exist.
		EventBus.getDefault().register(this);
		refresh();
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/** A login or a logout: the lists load again. */
	@Subscriber(tag = "update_course")
	public void update(Bundle bundle) {
		refresh();
	}

	/** Loads the list again; no network, no login on the own page or no subject shows the error view. */
	public void refresh() {
		if (listView == null) {
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			show(new ArrayList<Subject>(), getString(R.string.global_no_internet));
		} else if (!getArguments().getBoolean(MINE)) {
			new StringRequestTask(Request.Method.GET, CourseUrlFactory.getInstance().getUrl(CourseApiType.MAJOR_LIST), null) {
				@Override
				public void onSuccess(String response) {
					List<Subject> majors = new ArrayList<Subject>();
					try {
						// Each major adds its header row followed by one row per subject, keeping
						// the subjects under their major; a subject row gets an empty second
						// field.
						JSONArray list = new JSONObject(response).getJSONArray("majorList");
						for (int i = 0; i < list.length(); i++) {
							majors.add(new Subject(null, null, list.getJSONObject(i).getString("majorName")));
							JSONArray subjects = list.getJSONObject(i).getJSONArray("subjectList");
							for (int j = 0; j < subjects.length(); j++) {
								majors.add(new Subject(subjects.getJSONObject(j).getString("courseID"), "",
										subjects.getJSONObject(j).getString("subjectName")));
							}
						}
					} catch (JSONException e) {
						// Any malformed entry drops everything parsed so far, so the page shows
						// the empty message rather than a partial list.
						majors.clear();
					}
					show(majors, "暂无课程");
				}

				@Override
				public void onError(String error) {
					show(new ArrayList<Subject>(), "加载失败，请重试");
				}
			}.start();
		} else if (!UserSession.isLogin()) {
			show(new ArrayList<Subject>(), "登录后查看已购课程");
		} else {
			BaseApplication.getRequestQueue().add(new MySubjectRequest(CourseUrlFactory.getInstance().getUrl(
					CourseApiType.SUBJECT_LIST), new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					show(new ArrayList<Subject>(), "加载失败，请重试");
				}
			}, new Response.Listener<Map<String, Object>>() {
				@SuppressWarnings("unchecked")
				@Override
				public void onResponse(Map<String, Object> response) {
					// Without a courses key nothing is saved, and the page shows whatever
					// SubjectService already holds for this user id.
					if (response.containsKey("courses")) {
						subjectService.saveCourses((List<CourseItem>) response.get("courses"), UserSession.getUid());
					}
					show(subjectService.getSubjects(UserSession.getUid()), "暂无课程");
				}
			}));
		}
	}

	/** Whether the logged-in user bought the subject, as the own page last listed. */
	private boolean isBought(String courseId) {
		// Only the logged-in user's stored subjects are checked, so the own page's request must
		// have run for the answer to be current.
		if (UserSession.isLogin()) {
			for (Subject subject : subjectService.getSubjects(UserSession.getUid())) {
				if (subject.getCourseId().equals(courseId)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The rows, or the message where there are none. */
	private void show(List<Subject> subjects, String empty) {
		rows.clear();
		rows.addAll(subjects);
		adapter.notifyDataSetChanged();
		// The message is set every time but shown only when the new rows are empty, so the list
		// and the error view are never visible together.
		errorView.setMessage(empty);
		errorView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
