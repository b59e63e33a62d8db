/*
 * Plain value for one courseware update; the read flag is fixed at construction, e.g. false for
 * entries just fetched from the site.
 */
package com.obdera.med.pad.course.entity;

/**
 * 一条课件更新：课件的id、名称、更新时间，以及是否已读
 */
public class CourseMessage {
	private String id;
	private String title;
	private String time;
	private boolean read;

	public CourseMessage(String id, String title, String time, boolean read) {
		this.id = id;
		this.title = title;
		this.time = time;
		this.read = read;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public boolean isRead() {
		return read;
	}
}
