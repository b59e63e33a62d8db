/*
 * Holds one bank question as the exam screens read it: its id, the exam it belongs to, type code,
 * text, options string, right answer and score. It is Serializable, so it can be kept or passed
 * whole.
 */
package com.obdera.chinaacc.pad.exam.newexam.data.entities;

import java.io.Serializable;

/**
 * A question of the question bank: its type (1 single, 2 multiple, 3 judgment, 4 short
 * answer), text, options (separated by "|") and right answer.
 */
public class QuestionItem implements Serializable {

	private String questionId;
	private String examId;
	private int quesType;
	private String content;
	/**
	 * DoQuestionNewActivity splits this on "|" and answers the i-th piece as letter 'A'+i, so
	 * "x|y|z" gives A, B and C.
	 */
	private String options;
	private String rightAnswer;
	private float score;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public int getQuesType() {
		return quesType;
	}

	public void setQuesType(int quesType) {
		this.quesType = quesType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}
}
