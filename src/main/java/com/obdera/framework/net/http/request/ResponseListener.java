/*
 * Receives a PostStringRequest's answer text, or its error as text.
 */
package com.obdera.framework.net.http.request;

public interface ResponseListener {

	void onSuccess(String response);

	void onFailure(String error);
}
