/*
 * Snapshot of an attempt that DoQuestionNewActivity builds from its live state: the status, save
 * time, question total, current position, seconds spent, and the answers keyed by question id. The
 * done count is not stored; it is the size of the answer map.
 */
package com.obdera.chinaacc.pad.exam.newexam.data.entities;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A paper's attempt as saved when it was left unfinished (status 1: finished, nothing to keep).
 */
public class ResultCache implements Serializable {

	private int status;
	private long saveTime;
	private int totalCount;
	private int currentIndex;
	/**
	 * Counted in whole seconds; DoQuestionNewActivity adds elapsed milliseconds divided by 1000.
	 */
	private int duration;
	/**
	 * Starts empty, so getDoneCount returns 0 before any setAnswers call.
	 */
	private HashMap<String, AnswerItem> answers = new HashMap<String, AnswerItem>();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getDoneCount() {
		return answers.size();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public HashMap<String, AnswerItem> getAnswers() {
		return answers;
	}

	public void setAnswers(HashMap<String, AnswerItem> answers) {
		this.answers = answers;
	}
}
