package com.obdera.chinaacc.pad.exam.newexam.data.entities;

import java.io.Serializable;

/**
 * The user's answer to one question; a subjective answer carries the score the user gave it.
 * State 4 is a wrong answer.
 */
public class AnswerItem implements Serializable {

	/**
	 * The picked option letters, e.g. "AC"; an option shows as checked when its letter is in this
	 * text. It must not be null once the item is in the answers map.
	 */
	private String userAnswer;
	private float score;
	private String splitScore;
	private int answerState;
	private boolean subjective;

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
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

	public int getAnswerState() {
		return answerState;
	}

	public void setAnswerState(int answerState) {
		this.answerState = answerState;
	}

	public boolean isSubjective() {
		return subjective;
	}

	public void setSubjective(boolean subjective) {
		this.subjective = subjective;
	}
}
