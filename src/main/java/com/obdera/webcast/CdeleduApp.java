package com.obdera.webcast;

import com.obdera.webcast.vo.CourseVO;

/**
 * The live module's state across its screens: the room the user has entered.
 */
public class CdeleduApp {

	private static final CdeleduApp INSTANCE = new CdeleduApp();
	private CourseVO courseInfo;

	public static CdeleduApp getInstance() {
		return INSTANCE;
	}

	public CourseVO getCourseInfo() {
		return courseInfo;
	}

	/**
	 * Welcome sets this before starting MainScene, which reads its videoUrl in onCreate.
	 */
	public void setCourseInfo(CourseVO courseInfo) {
		this.courseInfo = courseInfo;
	}
}
