/*
 * Immutable row built by RecordDao from cwareID, cwareName and learnTime; cwId holds the cwareID
 * column, not cwID.
 */
package com.obdera.med.pad.course.entity;

/**
 * 听课记录：听过的一讲所在的课件（其讲次列表的编号），讲的名称和听课时长（毫秒）
 */
public class CourseRecord {
	private final int cwId;
	private final String cwareName;
	private final int learnTime;

	public CourseRecord(int cwId, String cwareName, int learnTime) {
		this.cwId = cwId;
		this.cwareName = cwareName;
		this.learnTime = learnTime;
	}

	public int getCwId() {
		return cwId;
	}

	public String getCwareName() {
		return cwareName;
	}

	public int getLearnTime() {
		return learnTime;
	}
}
