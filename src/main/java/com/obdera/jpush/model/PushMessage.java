/*
 * Carries one pushed message between the server's JSON list, the message table and the screens.
 * parseJson fills it from the server, and PushMessageManager fills and reads it through its
 * setters and getters. Some getters have names that differ from their fields: getId returns msgId,
 * getContent returns message, getActionType returns action and getActionUrl returns url.
 */
package com.obdera.jpush.model;

import org.json.JSONObject;

/**
 * A pushed message, as the push service delivers it, the server lists it and the message table
 * keeps it: its action says what opening it does (command_action_web opens its url,
 * command_action_text fetches its text, command_action_short shows its message).
 */
public class PushMessage {

	private String msgId;
	private String title;
	private String message;
	private String uid;
	private String action;
	private String pushDate;
	private String categoryName;
	private String publisher;
	private String pushCategory;
	private String pushId;
	private String pushStyle;
	private String url;
	/**
	 * Set only from the table; parseJson leaves it at 0.
	 */
	private long date;
	/**
	 * Set only from the table or by updateRead; parseJson leaves it false.
	 */
	private boolean read;

	/** Reads one message of the server's list. */
	public void parseJson(JSONObject json) {
		// optString gives "" for a missing key, so these fields end up empty rather than null.
		// uid, pushCategory, pushStyle, date and read are left as they were.
		msgId = json.optString("msgId");
		// The key is spelled pushID, matching the table's column name.
		pushId = json.optString("pushID");
		title = json.optString("title");
		message = json.optString("content");
		action = json.optString("actionType");
		url = json.optString("actionUrl");
		pushDate = json.optString("pushDate");
		categoryName = json.optString("categoryName");
		publisher = json.optString("publisher");
	}

	public String getId() {
		return msgId;
	}

	public String getActionType() {
		return action;
	}

	public String getActionUrl() {
		return url;
	}

	public String getContent() {
		return message;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getPushDate() {
		return pushDate;
	}

	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPushCategory() {
		return pushCategory;
	}

	public void setPushCategory(String pushCategory) {
		this.pushCategory = pushCategory;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getPushStyle() {
		return pushStyle;
	}

	public void setPushStyle(String pushStyle) {
		this.pushStyle = pushStyle;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
