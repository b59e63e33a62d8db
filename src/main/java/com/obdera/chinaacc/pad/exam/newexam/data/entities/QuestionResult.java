/*
 * One graded question of a handed-in paper. It holds the user's answer beside the right answer,
 * the user's score as text, a float score, a per-part score string, the type, the answer state and
 * the record id. Fields are read and written only through plain accessors.
 */
package com.obdera.chinaacc.pad.exam.newexam.data.entities;

/**
 * A question as answered in a paper: state 1 right, 0 wrong, 2 subjective.
 */
public class QuestionResult {

	private String questionId;
	private String userAnswer;
	private String rightAnswer;
	/**
	 * A String while score is a float, so parse this before comparing or adding the two.
	 */
	private String userScore;
	private float score;
	private String splitScore;
	private int quesType;
	private int answerState;
	private int recordId;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public String getUserScore() {
		return userScore;
	}

	public void setUserScore(String userScore) {
		this.userScore = userScore;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getSplitScore() {
		return splitScore;
	}

	public void setSplitScore(String splitScore) {
		this.splitScore = splitScore;
	}

	public int getQuesType() {
		return quesType;
	}

	public void setQuesType(int quesType) {
		this.quesType = quesType;
	}

	public int getAnswerState() {
		return answerState;
	}

	public void setAnswerState(int answerState) {
		this.answerState = answerState;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
}
