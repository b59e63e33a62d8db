package com.obdera.chinaacc.pad.exam.newexam.data.entities;

/**
 * A paper of an exam center: the id the server counts its attempts under, and how many attempts
 * it allows (0 or less: no limit).
 */
public class Paper extends ExamInfo {

	private String paperViewId;
	/**
	 * Read with optInt, so a paper listed without maxAttempts gets 0, meaning no limit.
	 */
	private int maxAttempts;

	public String getPaperViewId() {
		return paperViewId;
	}

	public void setPaperViewId(String paperViewId) {
		this.paperViewId = paperViewId;
	}

	public int getMaxAttempts() {
		return maxAttempts;
	}

	public void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}
}
