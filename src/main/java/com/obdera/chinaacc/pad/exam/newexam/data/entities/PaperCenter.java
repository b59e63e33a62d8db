package com.obdera.chinaacc.pad.exam.newexam.data.entities;

/**
 * The exam center whose papers are listed; its chapter is the center.
 */
public class PaperCenter extends CourseInfo {

	/**
	 * The exam id is kept in chapterId; set that first.
	 */
	public String getExamId() {
		return getChapterId();
	}
}
