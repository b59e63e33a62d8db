/*
 * Declares one shared RequestParams per faq request. Each is named by the config key that
 * RequestBuilder adds to courseapi to form its address. The objects are static and shared by every
 * caller.
 */
package com.obdera.chinaacc.pad.faqNew.net.api;

import com.obdera.framework.net.request.RequestParams;

/**
 * The faq's requests, each named by its address setting.
 */
public class FaqApi {

	public static final RequestParams FAQ_ANSWER_TIME = new RequestParams("FAQ_ANSWER_TIME");
	public static final RequestParams FAQ_ISVOICE = new RequestParams("FAQ_ISVOICE");
	public static final RequestParams FAQ_BOARD = new RequestParams("FAQ_BOARD");
	public static final RequestParams FAQ_DETAIL = new RequestParams("FAQ_DETAIL");
	public static final RequestParams FAQ_SUBMIT = new RequestParams("FAQ_SUBMIT");
	public static final RequestParams FAQ_UPLOAD_IMAGE = new RequestParams("FAQ_UPLOAD_IMAGE");
	public static final RequestParams FAQ_UPLOAD_VOICE = new RequestParams("FAQ_UPLOAD_VOICE");
}
