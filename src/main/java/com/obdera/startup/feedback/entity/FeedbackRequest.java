package com.obdera.startup.feedback.entity;

/**
 * A user's feedback: the message and how to reach the user.
 */
public class FeedbackRequest {

	private final String content;
	private final String contact;

	/**
	 * Both values are posted unchanged as the content and contact params.
	 */
	public FeedbackRequest(String content, String contact) {
		this.content = content;
		this.contact = contact;
	}

	public String getContent() {
		return content;
	}

	public String getContact() {
		return contact;
	}
}
