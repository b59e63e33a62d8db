package com.obdera.webcast.vo;

/**
 * One stroke of the teacher's pen on a slide, in the slide's shown pixels.
 */
public class DrawPathVO {

	public int color;
	/**
	 * Stroke width in shown pixels, passed straight to Paint.setStrokeWidth.
	 */
	public int lineSize;
	/** x, y pairs. */
	public float[] path;
	public String paintType;
}
