package com.obdera.webcast.domain;

/**
 * A "drawtext" message of the live room: a text on a page, in the slide's own pixels.
 */
public class DrawText {

	private int page_id;
	/**
	 * Boxed, so it can be null; unboxing a null throws a NullPointerException.
	 */
	private Integer fontsize;
	private int color;
	private int fontwidth;
	/**
	 * loc_x and loc_y are in the slide's own pixels, not the shown ones.
	 */
	private float loc_x;
	private float loc_y;
	private String message;

	public int getPage_id() {
		return page_id;
	}

	public Integer getFontsize() {
		return fontsize;
	}

	public int getColor() {
		return color;
	}

	public int getFontwidth() {
		return fontwidth;
	}

	public float getLoc_x() {
		return loc_x;
	}

	public float getLoc_y() {
		return loc_y;
	}

	public String getMessage() {
		return message;
	}
}
