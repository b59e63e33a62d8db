/*
 * Builds the player settings view in code and fills it before its listeners are bound, then
 * returns it as the whole page.
 */
package com.obdera.chinaacc.pad.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.chinaacc.pad.app.setting.PlayerSettingView;

/**
 * 设置-播放设置：显示保存的播放设置，改动即保存
 */
public class PlaySettingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PlayerSettingView view = new PlayerSettingView(getActivity());
		// The values are set before any listener exists.
		view.updateSettingViews();
		view.bindCheckListeners();
		return view;
	}
}
