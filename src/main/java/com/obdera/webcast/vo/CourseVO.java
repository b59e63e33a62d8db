package com.obdera.webcast.vo;

/**
 * A live room: its name, teacher, description and the stream it plays.
 */
public class CourseVO {

	public String roomName;
	public String teacherName;
	public String desc;
	public String teacherImgUrl;
	/**
	 * Set from the room answer's videoUrl; MainScene plays it.
	 */
	public String videoUrl;
}
