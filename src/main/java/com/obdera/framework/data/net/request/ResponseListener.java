package com.obdera.framework.data.net.request;

/**
 * The answer of a StringRequest, on the main thread.
 */
public interface ResponseListener {

	void onSuccess(String response);

	/**
	 * StringRequest passes the VolleyError through String.valueOf, so this is never null.
	 */
	void onError(String error);
}
