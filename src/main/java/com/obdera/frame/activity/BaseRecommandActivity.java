package com.obdera.frame.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.recommand.MoreAppInfo;

import java.util.List;

/**
 * 带有推荐列表的activity
 * 
 * 
 */
public abstract class BaseRecommandActivity extends BaseTitleActivity {

	/** 推荐成功获取监听器 */
	Response.Listener<List<MoreAppInfo>> successListener = new RecommandSuccessListener(this);
	/** 推荐获取失败监听器 */
	Response.ErrorListener errorListener = new RecommandErrorListener(this);

	/**
	 * 当成功获取到推荐结果时回调
	 * 
	 * @param apps
	 */
	public abstract void onRecommandLoaded(List<MoreAppInfo> apps);

	/**
	 * 当请求获取推荐出错时回调
	 * 
	 * @param error
	 */
	public abstract void onRequestError(VolleyError error);

}
