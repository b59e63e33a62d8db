/*
 * Holds one question's outcome, its type, score, option text, title, the user's answer and the
 * correct answer, so it can be passed between components as a Parcelable. Fields are filled by the
 * six-argument constructor or the setters. writeToParcel writes the two ints and then the four
 * strings in a fixed order, and whatever reads the parcel must read them back in that same order.
 */
package com.obdera.med.pad.exam.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionResult implements Parcelable {

	/**
	 * CREATOR must rebuild the object by reading the fields in the order writeToParcel writes
	 * them.
	 */
	public static final Parcelable.Creator<QuestionResult> CREATOR = new QuestionResultCreator();
	
	public QuestionResult() {
		super();
	}
	/**
	 * The argument order matches the order writeToParcel writes the fields.
	 */
	public QuestionResult(int questionType, int score, String answer, String title,
			String userAnswer, String correctAnswer) {
		this.questionType		= questionType;
		this.score 				= score;
		this.answer 			= answer;
		this.title 				= title;
		this.userAnswer 		= userAnswer;
		this.correctAnswer 		= correctAnswer;
		
	}
	
	private String title;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/*
	 * 题目类型
	 */
    private int questionType;
    
    public int getQuestionType() {
		return questionType;
	}
	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}
	 /**
     * 正确答案 
     */
	private String correctAnswer;
    
	/**
     * 考生答案 
     */
	private String userAnswer;
    
	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	/*
     * 得分
     */
	private int score;
    
    /**
     * 选项 
     */
    private String answer;
    
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is fixed: questionType, score, answer, title, userAnswer, correctAnswer;
		// correctAnswer has no getter or setter and is set only through the constructor.
		dest.writeInt(questionType);
		dest.writeInt(score);
		dest.writeString(answer);
		dest.writeString(title);
		dest.writeString(userAnswer);
		dest.writeString(correctAnswer);
	}
	
}
