/*
 * Holds one faq question as plain Serializable fields with getters and setters, and has no logic.
 * The int ids default to 0 while unset, so 0 cannot be told apart from a real id of 0. Board,
 * class and course ids are ints here but strings in AskInfo, so values moved between the two types
 * must be parsed or formatted. The state fields and createTime are kept as the strings they are
 * given and are never checked or parsed here.
 */
package com.obdera.chinaacc.pad.faqNew.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A question of the faq: a draft kept on the device, or one asked, with its answer.
 */
public class FaqModel implements Serializable {

	/**
	 * A string id, unlike the int ids below.
	 */
	private String questionId;
	/**
	 * An int that is 0 until set.
	 */
	private int draftId;
	/**
	 * A plain int that nothing in this class reads or interprets.
	 */
	private int status;
	private int boardId;
	private int classId;
	private int courseId;
	private int userId;
	private int examId;
	/**
	 * The faq type is kept as a string rather than an int.
	 */
	private String faqType;
	private String boardName;
	private String courseName;
	private String categoryName;
	/**
	 * Stored as given and not split or checked.
	 */
	private String categoryPath;
	private String title;
	private String content;
	private String answer;
	/**
	 * Kept as a string and never compared here.
	 */
	private String answerState;
	/**
	 * Kept as a string, like answerState.
	 */
	private String readState;
	/**
	 * The list is stored by reference, so changes the caller makes to it show through the getter.
	 */
	private List<String> imagePaths;
	private String voicePath;
	/**
	 * Kept as text and never parsed into a time here.
	 */
	private String createTime;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public int getDraftId() {
		return draftId;
	}

	public void setDraftId(int draftId) {
		this.draftId = draftId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getBoardId() {
		return boardId;
	}

	public void setBoardId(int boardId) {
		this.boardId = boardId;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getExamId() {
		return examId;
	}

	public void setExamId(int examId) {
		this.examId = examId;
	}

	public String getFaqType() {
		return faqType;
	}

	public void setFaqType(String faqType) {
		this.faqType = faqType;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryPath() {
		return categoryPath;
	}

	public void setCategoryPath(String categoryPath) {
		this.categoryPath = categoryPath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswerState() {
		return answerState;
	}

	public void setAnswerState(String answerState) {
		this.answerState = answerState;
	}

	public String getReadState() {
		return readState;
	}

	public void setReadState(String readState) {
		this.readState = readState;
	}

	public List<String> getImagePaths() {
		return imagePaths;
	}

	public void setImagePaths(List<String> imagePaths) {
		this.imagePaths = imagePaths;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
