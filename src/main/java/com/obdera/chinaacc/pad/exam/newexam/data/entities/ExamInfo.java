package com.obdera.chinaacc.pad.exam.newexam.data.entities;

import java.io.Serializable;

/**
 * An exam center of the subject (examId, name), or one of its papers (examId the paper's own
 * id, paperId the id its questions are kept under).
 */
public class ExamInfo implements Serializable {

	private String examId;
	private String paperId;
	private String name;

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The center list shows a center by this, since ExamCenterAdapter turns non-Course rows into
	 * text with String.valueOf.
	 */
	@Override
	public String toString() {
		return name;
	}
}
