package com.obdera.chinaacc.pad.exam.newexam.data.entities;

/**
 * A question of a paper by its id and type only.
 */
public class QuestionBrief {

	/**
	 * With no setters, a new instance keeps null and 0 here.
	 */
	private String questionId;
	private int quesType;

	public String getQuestionId() {
		return questionId;
	}

	public int getQuesType() {
		return quesType;
	}
}
