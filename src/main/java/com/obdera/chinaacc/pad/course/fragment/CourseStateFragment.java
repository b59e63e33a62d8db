package com.obdera.chinaacc.pad.course.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinaacc.pad.app.session.UserSession;

/**
 * The user's study state above the lectures: logged in or not, and whether the course is bought.
 */
public class CourseStateFragment extends Fragment {

	private TextView stateView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		stateView = new TextView(getActivity());
		stateView.setPadding(24, 12, 24, 12);
		refreshState();
		return stateView;
	}

	/**
	 * Only after onCreateView has made stateView. It reads the session on each call, so call it
	 * again after the login or purchase changes.
	 */
	public void refreshState() {
		if (!UserSession.isLogin()) {
			stateView.setText("未登录");
		} else {
			stateView.setText(UserSession.getUserName() + (UserSession.isPurchased() ? "  已购买课程" : "  未购买课程"));
		}
	}
}
