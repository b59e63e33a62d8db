package com.obdera.jpush.model;

/**
 * The full text of a message, which the server gives on its own.
 */
public class MsgDetail {

	/**
	 * Set once, from the response's content field.
	 */
	private final String content;

	public MsgDetail(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
