package com.obdera.analytics.constants;

/**
 * Stand-in for the maker's analytics library: the player actions it tracks.
 */
public enum ActionType {
	START_PLAY_VIDEO, STOP_PLAY_VIDEO, PAUSE, CONTINUE, DRAG, CHANGE_SPEED, CHANGE_VIDEO_EFFECT, NEXT_LECTURE,
	NEXT_LECTURE_AUTO, VOLUME, SET_COLOR
}
