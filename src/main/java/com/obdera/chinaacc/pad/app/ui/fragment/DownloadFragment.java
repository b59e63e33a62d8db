/*
 * Builds the download settings view in code and fills it before returning it: first its stored
 * states, then the check listeners, then the two path rows. The import row opens
 * ActivationActivity.
 */
package com.obdera.chinaacc.pad.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.chinaacc.pad.app.setting.SettingDownloadView;
import com.obdera.chinaacc.pad.course.activate.ActivationActivity;

/**
 * 设置-下载设置：显示保存的下载设置和存储路径，改动即保存；导入一栏打开课件包导入
 */
public class DownloadFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SettingDownloadView view = new SettingDownloadView(getActivity());
		view.updateStates();
		view.bindCheckListeners();
		view.updatePathViews();
		view.updateImportPathViews();
		view.setOnImportClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActivity is read at click time, so the fragment must still be attached.
				startActivity(new Intent(getActivity(), ActivationActivity.class));
			}
		});
		return view;
	}
}
