/*
 * Holds one course as the course lists deliver it, with a getter and setter for each field plus a
 * few read-only aliases. getId and getCwId both return cwId, getImageUrl and getImg both return
 * img, getOpenState and getMobileOpen both return mobileOpen, and getTeacherName and getTeacher
 * both return teacher, so a change to one field shows through both names. getCwareTitle is the
 * only getter that derives its value. The class is Serializable, so every field type must stay
 * serializable for the object to be written out.
 */
package com.obdera.chinaacc.pad.course.entity;

import java.io.Serializable;

/**
 * A course (courseware) of a subject, as the course lists give it: its class, teacher, picture,
 * whether it is open on mobiles, and the user's progress in it.
 */
public class Course implements Serializable {

	/**
	 * The id the course list tracks as its current item through getId, and the value sent as the
	 * CwID parameter and the cwID extra when lectures are loaded and played.
	 */
	private String cwId;
	private String eduSubjectId;
	private String yearName;
	private String className;
	private String classId;
	/**
	 * Sent as cwareID to the player and paper screens and stamped onto each lecture, where the
	 * download receiver uses it to match downloads.
	 */
	private String wareId;
	private String boardId;
	private String name;
	private String img;
	/**
	 * Sent as cwareUrl alongside wareId when a lecture or paper is opened.
	 */
	private String url;
	private String mobileOpen;
	private String teacher;
	private String openExplain;
	private String prompt;
	private String openTime;
	private String mobileTitle;
	private String homeShowYear;
	private String updateTime;
	private String cwareTitle;
	private int downLoad;
	private String dateEnd;
	private int specialFlag;
	private int mobileClass;
	private int classOrder;
	/**
	 * A double held as given; nothing here bounds or scales it.
	 */
	private double progress;

	/** The course's id, its cwId. */
	public String getId() {
		return cwId;
	}

	/** The group the course is listed under: its title, or else its year. */
	public String getCwareTitle() {
		// A null title and an empty title both fall back to the year, so a course with cwareTitle
		// "" and yearName Y is grouped under Y; the year itself may be null.
		return cwareTitle == null || cwareTitle.isEmpty() ? yearName : cwareTitle;
	}

	/**
	 * Same value as getImg.
	 */
	public String getImageUrl() {
		return img;
	}

	/** "1" when the course is open on mobiles. */
	public String getOpenState() {
		return mobileOpen;
	}

	public String getTeacherName() {
		return teacher;
	}

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getEduSubjectId() {
		return eduSubjectId;
	}

	public void setEduSubjectId(String eduSubjectId) {
		this.eduSubjectId = eduSubjectId;
	}

	public String getYearName() {
		return yearName;
	}

	public void setYearName(String yearName) {
		this.yearName = yearName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getWareId() {
		return wareId;
	}

	public void setWareId(String wareId) {
		this.wareId = wareId;
	}

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMobileOpen() {
		return mobileOpen;
	}

	public void setMobileOpen(String mobileOpen) {
		this.mobileOpen = mobileOpen;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getOpenExplain() {
		return openExplain;
	}

	public void setOpenExplain(String openExplain) {
		this.openExplain = openExplain;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getMobileTitle() {
		return mobileTitle;
	}

	public void setMobileTitle(String mobileTitle) {
		this.mobileTitle = mobileTitle;
	}

	public String getHomeShowYear() {
		return homeShowYear;
	}

	public void setHomeShowYear(String homeShowYear) {
		this.homeShowYear = homeShowYear;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setCwareTitle(String cwareTitle) {
		this.cwareTitle = cwareTitle;
	}

	public int getDownLoad() {
		return downLoad;
	}

	public void setDownLoad(int downLoad) {
		this.downLoad = downLoad;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	public int getSpecialFlag() {
		return specialFlag;
	}

	public void setSpecialFlag(int specialFlag) {
		this.specialFlag = specialFlag;
	}

	public int getMobileClass() {
		return mobileClass;
	}

	public void setMobileClass(int mobileClass) {
		this.mobileClass = mobileClass;
	}

	public int getClassOrder() {
		return classOrder;
	}

	public void setClassOrder(int classOrder) {
		this.classOrder = classOrder;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}
}
