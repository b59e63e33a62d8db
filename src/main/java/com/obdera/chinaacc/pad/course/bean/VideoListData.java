/*
 * Collects a course's lectures as they are parsed. It keeps one flat list in arrival order and a
 * second view grouped under chapter names, in the order each chapter first appears.
 */
package com.obdera.chinaacc.pad.course.bean;

import com.obdera.chinaacc.pad.course.model.LectureItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A course's lecture list: its lectures, and the same lectures by chapter, in order.
 */
public class VideoListData {

	private final List<LectureItem> videos = new ArrayList<LectureItem>();
	private final Map<String, List<LectureItem>> videoParts = new LinkedHashMap<String, List<LectureItem>>();

	public void add(String chapter, LectureItem item) {
		videos.add(item);
		// A chapter seen again adds to its existing list, so lectures of one chapter group
		// together even when they arrive apart. The LinkedHashMap keeps the order in which the
		// chapters first arrived.
		if (!videoParts.containsKey(chapter)) {
			videoParts.put(chapter, new ArrayList<LectureItem>());
		}
		videoParts.get(chapter).add(item);
	}

	public List<LectureItem> getVideos() {
		return videos;
	}

	public Map<String, List<LectureItem>> getVideoParts() {
		return videoParts;
	}
}
