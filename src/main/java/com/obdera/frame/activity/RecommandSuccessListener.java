/*
 * Passes the app list from a successful recommendation request to the activity it holds, which
 * takes it in onRecommandLoaded.
 */
package com.obdera.frame.activity;

import com.android.volley.Response;
import com.obdera.frame.recommand.MoreAppInfo;

import java.util.List;

/** 推荐成功获取监听器: 把推荐列表交给activity */
class RecommandSuccessListener implements Response.Listener<List<MoreAppInfo>> {

	private final BaseRecommandActivity activity;

	RecommandSuccessListener(BaseRecommandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(List<MoreAppInfo> apps) {
		activity.onRecommandLoaded(apps);
	}
}
