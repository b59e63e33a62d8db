package com.obdera.chinaacc.pad.course.player.playlist;

import com.obdera.chinaacc.pad.course.model.LectureItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The lectures the player steps through: the list its caller passes, where chapter titles
 * (strings) stand between the lectures. Positions are positions in that list.
 */
public class PlayList {

	private final List<Object> items;
	/**
	 * The constructor sets it unchecked. select only ever moves it onto a lecture.
	 */
	private int currentIndex;
	// The download state of the current lecture when it was started: 1 plays the local file.
	private int localState = -1;

	public PlayList(int index, ArrayList list) {
		// The caller's list is used as given, so later changes to it show here.
		items = list == null ? new ArrayList<Object>() : list;
		currentIndex = index;
	}

	public List<Object> getItems() {
		return items;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/** The lecture at a position, or null for a chapter title. */
	public LectureItem getItem(int position) {
		// Out-of-range positions and titles both give null, so callers need no bounds check.
		if (position < 0 || position >= items.size() || !(items.get(position) instanceof LectureItem)) {
			return null;
		}
		return (LectureItem) items.get(position);
	}

	public LectureItem getCurrentItem() {
		return getItem(currentIndex);
	}

	public LectureItem getNextItem() {
		int next = nextIndex(currentIndex, 1);
		return next < 0 ? null : getItem(next);
	}

	public boolean isLast() {
		return nextIndex(currentIndex, 1) < 0;
	}

	public boolean moveToNext() {
		return select(nextIndex(currentIndex, 1));
	}

	public boolean moveToPrevious() {
		return select(nextIndex(currentIndex, -1));
	}

	public boolean select(int position) {
		if (getItem(position) == null) {
			return false;
		}
		currentIndex = position;
		return true;
	}

	/**
	 * Walks away from `from` in the direction of step, skipping titles. Returns -1 when no lecture
	 * lies that way. For example, in [title, A, title, B], from 1 with step 1 gives 3.
	 */
	private int nextIndex(int from, int step) {
		for (int i = from + step; i >= 0 && i < items.size(); i += step) {
			if (items.get(i) instanceof LectureItem) {
				return i;
			}
		}
		return -1;
	}

	/** Records the download state the current lecture starts with (the player's own start position decides where). */
	public void setPlayState(int localState, int position) {
		// The position argument is not stored.
		this.localState = localState;
	}

	public int getLocalState() {
		return localState;
	}

	/** The media type of the local file, or -1 when the current lecture has none. */
	public int getSourceType() {
		return localState == 1 ? getMediaType() : -1;
	}

	public String getVideoId() {
		// This and the getters below expect the current position to hold a lecture. getCurrentItem
		// is null otherwise.
		return getCurrentItem().getVideoId();
	}

	public int getMediaType() {
		return getCurrentItem().getMediaType();
	}

	public String getUrl() {
		return getCurrentItem().getVideoUrl();
	}

	/** Where the downloaded handout lies, or null when it is read online. */
	public String getPaperPath() {
		// 1 is the downloaded state.
		return getCurrentItem().getDownloadState() == 1 ? getCurrentItem().getDownloadPath() : null;
	}
}
