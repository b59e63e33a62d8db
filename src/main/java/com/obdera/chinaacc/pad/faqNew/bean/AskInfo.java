/*
 * Holds the inputs of a question being composed as plain fields with getters and setters, and has
 * no logic of its own. It implements Serializable so it can be passed whole. Every field must stay
 * serializable for that, including the attached FaqQuestion and the list behind imagePaths, which
 * must be a serializable implementation such as ArrayList.
 */
package com.obdera.chinaacc.pad.faqNew.bean;

import com.obdera.chinaacc.pad.faqNew.model.FaqQuestion;

import java.io.Serializable;
import java.util.List;

/**
 * A question being asked: where (board, class, course), its title and text, pictures and voice
 * note.
 * askType 0 is a question from the board; 2 from the player, about a lecture.
 */
public class AskInfo implements Serializable {

	private int askType;
	/**
	 * The board, class and course ids are strings here, while FaqModel keeps them as ints.
	 */
	private String boardId;
	private String classId;
	private String courseId;
	private String courseName;
	private String title;
	private String content;
	private String userName;
	/**
	 * Local file paths of the chosen pictures; null until set.
	 */
	private List<String> imagePaths;
	/**
	 * The recorded voice file's path; null when nothing was recorded.
	 */
	private String voicePath;
	private String voiceState;
	/**
	 * Set only for questions asked from the player; otherwise it stays null.
	 */
	private FaqQuestion question;

	/** The lecture question it carries, when asked from the player. */
	public void setQuestion(FaqQuestion question) {
		this.question = question;
	}

	public int getAskType() {
		return askType;
	}

	public void setAskType(int askType) {
		this.askType = askType;
	}

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getVoiceState() {
		return voiceState;
	}

	public void setVoiceState(String voiceState) {
		this.voiceState = voiceState;
	}
}
