package com.obdera.frame.activity;

import static org.junit.Assert.assertSame;

import com.android.volley.VolleyError;
import com.obdera.frame.recommand.MoreAppInfo;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRecommandActivityTest {

	static class Screen extends BaseRecommandActivity {
		Object got;

		@Override public void onRecommandLoaded(List<MoreAppInfo> apps) { got = apps; }
		@Override public void onRequestError(VolleyError error) { got = error; }
		@Override protected void initWindow() { }
		@Override protected void initViews() { }
		@Override protected void initData() { }
		@Override protected void initListeners() { }
		@Override protected void initExtras() { }
		@Override protected void releaseResources() { }
	}

	@Test
	public void theRecommendationsOrTheErrorReachTheScreen() {
		Screen screen = new Screen();
		List<MoreAppInfo> apps = Collections.singletonList(new MoreAppInfo());
		screen.successListener.onResponse(apps);
		assertSame(apps, screen.got);
		VolleyError error = new VolleyError("offline");
		screen.errorListener.onErrorResponse(error);
		assertSame(error, screen.got);
	}
}
