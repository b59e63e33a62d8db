package com.obdera.chinaacc.pad.app.task;

import android.content.Context;
import android.os.Handler;

import com.obdera.chinaacc.pad.shopping.cache.CourseCache;
import com.obdera.framework.util.CacheUtil;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.chinaacc.pad.shopping.entity.Course;

import java.util.List;

/**
 * Off the main thread: keeps the catalogue just loaded in the course cache (marked as fetched
 * now), then hands it to the handler (message 1).
 */
public class CourseSearchTask implements Runnable {

	private final Handler handler;
	private final List<Course> courses;

	/**
	 * context is not kept. The raw list is taken as the course list without a check.
	 */
	@SuppressWarnings("unchecked")
	public CourseSearchTask(Context context, Handler handler, List courses) {
		this.handler = handler;
		this.courses = courses;
	}

	@Override
	public void run() {
		// The list is saved and marked before the message is sent, so the handler already sees the
		// updated cache.
		new CourseCache().saveCourses(courses);
		CacheUtil.markUpdated(ConfigLoader.getInstance().getProperties().getProperty("COURSE_MAJOR_INTERFACE"));
		// Handled on the handler's thread, with the list as obj.
		handler.obtainMessage(1, courses).sendToTarget();
	}
}
