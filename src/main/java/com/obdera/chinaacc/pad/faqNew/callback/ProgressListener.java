package com.obdera.chinaacc.pad.faqNew.callback;

/**
 * T is whatever the upload reports its progress as, such as an Integer percent.
 */
public interface ProgressListener<T> {

	/** How far an upload is, e.g. the percent sent. */
	void onProgress(T progress, int part);
}
