package com.obdera.webcast.domain;

/**
 * A "draw" message of the live room: a pen stroke on a page, in the slide's own pixels.
 */
public class DrawInfo {

	private int page_id;
	private int type;
	private int color;
	private int linewidth;
	/**
	 * x, y pairs in the slide's own pixels; they are scaled before drawing on the shown slide.
	 */
	private float[] pathPoints;

	public int getPage_id() {
		return page_id;
	}

	public int getType() {
		return type;
	}

	public int getColor() {
		return color;
	}

	public int getLinewidth() {
		return linewidth;
	}

	public float[] getPathPoints() {
		return pathPoints;
	}
}
