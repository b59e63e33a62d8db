/*
 * Immutable holder of a courseware's two ids, name and address; RecordDao builds one from a row of
 * its course_record table.
 */
package com.obdera.med.pad.course.entity;

/**
 * 课件信息：课件的两个编号、名称和地址
 */
public class CourseInfo {
	private final String cwId;
	private final String cwareId;
	private final String name;
	private final String cwareUrl;

	public CourseInfo(String cwId, String cwareId, String name, String cwareUrl) {
		this.cwId = cwId;
		this.cwareId = cwareId;
		this.name = name;
		this.cwareUrl = cwareUrl;
	}

	public String getCwId() {
		return cwId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public String getName() {
		return name;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}
}
