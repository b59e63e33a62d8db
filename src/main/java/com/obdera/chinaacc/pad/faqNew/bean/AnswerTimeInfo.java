package com.obdera.chinaacc.pad.faqNew.bean;

/**
 * How many hours the board's teachers take to answer.
 */
public class AnswerTimeInfo {

	private final String answerTime;

	/**
	 * The hours come as the server's text, empty when it sent none.
	 */
	public AnswerTimeInfo(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getAnswerTime() {
		return answerTime;
	}
}
