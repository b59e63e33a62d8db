/*
 * Carries one faq question through the screens in either of two shapes. fromJson fills the site's
 * fields (questionId, imageUrl, source, category and site course) and leaves id at 0.
 * FaqDataProvider.loadDrafts instead fills a draft's row id, imagePath, status, user and course.
 * The id decides how FaqDataProvider.save writes the question: 0 inserts a row and takes its new
 * id, and above 0 updates that row. The class is Serializable and so is the AnswerItem it holds,
 * so the whole question can be put into an Intent or Bundle.
 */
package com.obdera.med.pad.faq.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A faq question: one the site lists (its id there, its source and picture) or a draft kept on the
 * device (its row id, status 0), with where it is asked (category, site course, course) and the
 * teacher's answer once it is fetched.
 */
public class Question implements Serializable {

	/**
	 * The local row id, 0 until the question is first saved; save reads 0 as a new draft.
	 */
	private int id;
	private String questionId;
	private String title;
	private String content;
	private String time;
	/**
	 * imagePath is the picture kept with a draft in the store, while imageUrl comes only from the
	 * site's JSON and is the one QuestionAdapter checks.
	 */
	private String imagePath;
	private String imageUrl;
	private String source;
	/**
	 * Drafts are the rows with status 0, and loadDrafts reads no others.
	 */
	private int status;
	private String userId;
	private String categoryId;
	private String siteCourseId;
	private String courseId;
	/**
	 * Null until an answer is attached; AnswerAdapter then shows its waiting text and hides the
	 * rating.
	 */
	private AnswerItem answerItem;

	/** A question as the site lists it. */
	public static Question fromJson(JSONObject json) {
		Question question = new Question();
		// optString turns missing keys into "" rather than null, so these fields are never null
		// here, whereas a draft read from a null column is null.
		question.questionId = json.optString("questionID");
		question.title = json.optString("title");
		question.content = json.optString("content");
		question.time = json.optString("time");
		question.imageUrl = json.optString("imageUrl");
		question.source = json.optString("source");
		question.categoryId = json.optString("categoryID");
		question.siteCourseId = json.optString("siteCourseID");
		return question;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQuestionId() {
		return questionId;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getSource() {
		return source;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getSiteCourseId() {
		return siteCourseId;
	}

	public void setSiteCourseId(String siteCourseId) {
		this.siteCourseId = siteCourseId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public AnswerItem getAnswerItem() {
		return answerItem;
	}

	public void setAnswerItem(AnswerItem answerItem) {
		this.answerItem = answerItem;
	}
}
