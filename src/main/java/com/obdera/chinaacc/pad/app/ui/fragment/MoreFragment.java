/*
 * Shows the eight labels as a plain list and maps a tapped row to a screen by its position,
 * passing the list's current width as viewWidth.
 */
package com.obdera.chinaacc.pad.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdera.chinaacc.pad.app.ui.AboutActivity;
import com.obdera.chinaacc.pad.app.ui.NetWorkActivity;
import com.obdera.chinaacc.pad.app.ui.othersetting.FeedbackWebActivity;

/**
 * The settings' "more" pane: about, the user agreement, questions and feedback, and the network,
 * file and device checks. Each screen opens as wide as this pane.
 */
public class MoreFragment extends Fragment {

	private static final String[] LABELS = { "关于我们", "用户协议", "常见问题", "意见反馈", "反馈记录", "检测网络", "文件管理",
			"设备信息" };
	/**
	 * The first four rows open AboutActivity with these keys as "setting", in the same order as
	 * LABELS, so the two arrays must stay aligned.
	 */
	private static final String[] ABOUT_SETTINGS = { "about", "register", "question", "feedback" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, LABELS));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(position);
			}
		});
		return listView;
	}

	private void open(int position) {
		Intent intent;
		if (position < ABOUT_SETTINGS.length) {
			intent = new Intent(getActivity(), AboutActivity.class);
			intent.putExtra("setting", ABOUT_SETTINGS[position]);
		} else if (position == ABOUT_SETTINGS.length) {
			// Row 4, 反馈记录, opens the feedback page.
			intent = new Intent(getActivity(), FeedbackWebActivity.class);
		} else {
			intent = new Intent(getActivity(), NetWorkActivity.class);
			// Rows 5 to 7 pass cmd 0, 1 and 2; for 检测网络 at position 5, 5 - 4 - 1 gives 0.
			intent.putExtra("cmd", position - ABOUT_SETTINGS.length - 1);
		}
		// getView is the list itself here, so its width is the pane's width.
		intent.putExtra("viewWidth", getView().getWidth());
		startActivity(intent);
	}
}
