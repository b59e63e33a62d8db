package com.obdera.baseui.activity;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdera.framework.util.ConfigLoader;

/**
 * The application base: the site (domain and app key) that the subclass picks, the push service
 * and storage folders it sets up, and the app's one Volley request queue.
 */
public abstract class BaseApplication extends Application {

	private static final String TAG = "BaseApplication";

	public static Context appContext;
	public static String domain;
	public static String appKey;
	/** The site's app name, from its settings. */
	public static String appName;
	private static BaseApplication instance;

	private static RequestQueue requestQueue;
	private final ActivityStack activityStack = new ActivityStack();

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		// Reset so the queue is made again, from this context, on first use.
		requestQueue = null;
		// initDomain runs before appname is read, because it loads the site's settings.
		initDomain();
		appName = ConfigLoader.getInstance().getProperties().getProperty("appname");
		initPush();
		createSdDirs();
	}

	public ActivityStack getActivityStack() {
		return activityStack;
	}

	/** Sets domain and appKey and loads the site's settings. */
	protected abstract void initDomain();

	protected abstract void initPush();

	protected abstract void createSdDirs();

	/** The app's one request queue, made on first use. */
	public static synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(appContext);
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		// A null tag becomes the default tag, the same one the one-argument form uses.
		request.setTag(tag == null ? TAG : tag);
		getRequestQueue().add(request);
	}

	public <T> void addToRequestQueue(Request<T> request) {
		addToRequestQueue(request, TAG);
	}

	public void cancelPendingRequests(Object tag) {
		// Before the queue is first made there is nothing to cancel; this never creates it.
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}
}
