/*
 * Holds one teacher's answer as the site returns it, plus a rating that the screen can change.
 * fromJson uses optString and optInt, so missing keys become "" and 0, and 0 reads as unrated.
 */
package com.obdera.med.pad.faq.entity;

import org.json.JSONObject;

import java.io.Serializable;

/** A teacher's answer to a question, and the user's rating of it (0 while unrated). */
public class AnswerItem implements Serializable {

	private String answerId;
	private String content;
	private String time;
	private int rating;

	public static AnswerItem fromJson(JSONObject json) {
		AnswerItem answer = new AnswerItem();
		answer.answerId = json.optString("answerID");
		answer.content = json.optString("content");
		answer.time = json.optString("time");
		answer.rating = json.optInt("rating");
		return answer;
	}

	public String getAnswerId() {
		return answerId;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public int getRating() {
		return rating;
	}

	/**
	 * Only this object changes here; nothing in this class sends the rating anywhere.
	 */
	public void setRating(int rating) {
		this.rating = rating;
	}
}
