package com.obdera.chinaacc.pad.shopping.cache;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.shopping.entity.Course;
import com.obdera.chinaacc.pad.shopping.entity.Topic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The shop's catalogue kept on the device (a file in the app's files), so that the tutoring and
 * elective screens work from it.
 */
public class CourseCache {

	private static File file() {
		// A fixed file in the app's files directory, so every instance reads and writes the same
		// cache.
		return new File(BaseApplication.appContext.getFilesDir(), "shop_courses");
	}

	/** The cached courses, or an empty list. */
	@SuppressWarnings("unchecked")
	public List<Course> getCourses() {
		// Any failure, whether the file is missing, unreadable or holds another type, gives an
		// empty list. A first run and a damaged cache therefore look the same.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()))) {
			return (List<Course>) in.readObject();
		} catch (Exception e) {
			return new ArrayList<Course>();
		}
	}

	public void saveCourses(List<Course> courses) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
			// Copied into an ArrayList so the object written is serializable whatever list the
			// caller passes.
			out.writeObject(new ArrayList<Course>(courses));
		} catch (Exception e) {
			// A failed write deletes the file, so a later read finds no half list and returns
			// empty.
			file().delete();
		}
	}

	/** Adds to topics the cached topics of the tutoring, by its id or else by its name. */
	public void loadTopics(List<Topic> topics, int tutorId, String tutorName) {
		for (Course course : getCourses()) {
			// A course matches by id or, when tutorName is not null, by name. A topic listed twice
			// in the cache is added twice.
			if (course.tutorId == tutorId || (tutorName != null && tutorName.equals(course.tutorName))) {
				topics.add(new Topic(course.topicId, course.topicName));
			}
		}
	}
}
