package com.obdera.chinaacc.pad.shopping.api;

import android.net.Uri;

import com.obdera.framework.net.request.RequestParams;
import com.obdera.framework.util.ConfigLoader;

import java.util.Map;
import java.util.Properties;

/**
 * The shop's addresses: courseapi plus the endpoint's setting, with its query.
 */
public class CartApi {

	/**
	 * Loaded on first use if init has not been called.
	 */
	private static Properties properties;

	/** Reads the site's settings. */
	public static void init() {
		properties = ConfigLoader.getInstance().getProperties();
	}

	static Uri.Builder url(String key) {
		if (properties == null) {
			init();
		}
		// The two settings are joined with no separator, so the endpoint's setting must carry its
		// own leading path. A missing setting appears as the text null.
		return Uri.parse(properties.getProperty("courseapi") + properties.getProperty(key)).buildUpon();
	}

	/** The address of the request's setting with its params. */
	public static String getUrl(RequestParams params) {
		// The request's name must be a key in the site's settings.
		Uri.Builder builder = url(params.getName());
		for (Map.Entry<String, String> param : params.getParams().entrySet()) {
			// appendQueryParameter encodes both key and value.
			builder.appendQueryParameter(param.getKey(), param.getValue());
		}
		return builder.build().toString();
	}

	public static String getMajorsUrl() {
		return url("SHOP_MAJORS").build().toString();
	}

	public static String getClassesUrl(String topicIds) {
		return url("SHOP_CLASSES").appendQueryParameter("topicIds", topicIds).build().toString();
	}

	/** The tips of the selected classes, by their ids. */
	public static String getCourseTipsUrl(String courseIds) {
		return url("SHOP_TIPS").appendQueryParameter("courseIds", courseIds).build().toString();
	}

	/** The user's cart, after the selected classes (may be null) are put in it. */
	public static String getCartUrl(String uid, String selectCourse) {
		return url("SHOP_CART").appendQueryParameter("uid", uid)
				.appendQueryParameter("selectCourse", selectCourse == null ? "" : selectCourse).build().toString();
	}

	public static String getDeleteUrl(String uid, String courseIds) {
		return url("SHOP_CART_DELETE").appendQueryParameter("uid", uid).appendQueryParameter("courseIds", courseIds)
				.build().toString();
	}

	/** A UnionPay transaction number for the user's payment of that amount. */
	public static String getTranNumUrl(String uid, String money) {
		return url("SHOP_TRAN_NUM").appendQueryParameter("uid", uid).appendQueryParameter("money", money).build().toString();
	}
}
