package com.obdera.classroom.cdelplayer.paper;

import java.util.ArrayList;
import java.util.List;

/**
 * The handout's timeline: the second of the lecture at which each part (div) begins, in order.
 */
public class Timelist {

	private final List<String> divIds = new ArrayList<String>();
	private final List<Integer> seconds = new ArrayList<Integer>();

	public void add(String divId, int second) {
		divIds.add(divId);
		seconds.add(second);
	}

	public boolean isEmpty() {
		return divIds.isEmpty();
	}

	/** The part being read at a second of the lecture: the last one begun by then, or null. */
	public String findDivId(int second) {
		String found = null;
		// The scan stops at the first part begun after the given second, so it relies on seconds
		// in ascending order. For example, parts at 0, 60 and 120 give the one at 60 for second
		// 90.
		for (int i = 0; i < seconds.size() && seconds.get(i) <= second; i++) {
			found = divIds.get(i);
		}
		return found;
	}

	/** The second at which a part begins, 0 for a part the timeline doesn't hold. */
	public int findSeconds(String divId) {
		int i = divIds.indexOf(divId);
		return i < 0 ? 0 : seconds.get(i);
	}
}
