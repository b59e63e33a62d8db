package com.obdera.webcast.vo;

/**
 * A text the teacher wrote on a slide, in the slide's shown pixels.
 */
public class DrawTextVO {

	public int fontSize;
	public int color;
	public int textWidth;
	public float posX;
	/**
	 * The start of the text's baseline, as Canvas.drawText takes it.
	 */
	public float posY;
	public String text;
}
