/*
 * Reports an outcome: a result on success, or nothing on failure.
 */
package com.obdera.chinaacc.pad.faqNew.callback;

public interface ResultCallback<T> {

	void onSuccess(T result);

	void onFailure();
}
