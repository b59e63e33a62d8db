package com.obdera.chinaacc.pad.course.bean;

import com.obdera.chinaacc.pad.course.model.LectureItem;

import java.util.List;

/**
 * A courseware's lectures with the user's downloads of them.
 */
public class CwarePack {

	private final List<LectureItem> cwares;

	/**
	 * Keeps the caller's list itself, so later changes to that list show through getCwares.
	 */
	public CwarePack(List<LectureItem> cwares) {
		this.cwares = cwares;
	}

	public List<LectureItem> getCwares() {
		return cwares;
	}
}
