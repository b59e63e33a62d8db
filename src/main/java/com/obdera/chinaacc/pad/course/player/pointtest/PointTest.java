package com.obdera.chinaacc.pad.course.player.pointtest;

import java.io.Serializable;

/**
 * A practice test of a lecture: its id and name, the second at which it opens during playback
 * (-1 for one only listed with the chapter's tests) and what its results are saved with.
 */
public class PointTest implements Serializable {

	/**
	 * Serializable so that PointTestView can send it in the "pointTest" extra.
	 */
	private String testId;
	private String name;
	/**
	 * -1 until it is set. PointTestManager also maps a missing "time" to -1. Only a time of 0 or
	 * more is timed.
	 */
	private int time = -1;
	private int bizType;
	private String pointOpenType;
	private String siteCourseId;
	private String cwId;
	/**
	 * The loader leaves boardId and courseId unset. PointTestView fills them in when a test is
	 * chosen.
	 */
	private String boardId;
	private String courseId;

	public String getTestId() {
		return testId;
	}

	public void setTestId(String testId) {
		this.testId = testId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getBizType() {
		return bizType;
	}

	public void setBizType(int bizType) {
		this.bizType = bizType;
	}

	public String getPointOpenType() {
		return pointOpenType;
	}

	public void setPointOpenType(String pointOpenType) {
		this.pointOpenType = pointOpenType;
	}

	public String getSiteCourseId() {
		return siteCourseId;
	}

	public void setSiteCourseId(String siteCourseId) {
		this.siteCourseId = siteCourseId;
	}

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
}
