package com.obdera.chinaacc.pad.app.util;

import com.obdera.chinaacc.pad.app.data.CourseGroup;
import com.obdera.chinaacc.pad.app.db.CourseStore;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;

/**
 * What the user has of a subject (major): courses bought in it (kept by CourseStore), whether it
 * is a special subject (one of its courses carries special flag 1), whether anything is bought and
 * whether exam records wait to be sent.
 */
public class SubjectUtil {

	/** Whether the user has bought courses of the subject, so that studying it is recorded. */
	public static boolean isRecordSubject(String subjectId, String uid) {
		return !CourseStore.getGroups(subjectId, uid).isEmpty();
	}

	/**
	 * Same test as isRecordSubject, keyed by major id.
	 */
	public static boolean hasCourse(String majorId, String uid) {
		return isRecordSubject(majorId, uid);
	}

	/**
	 * Looks through all of the subject's groups, regardless of user. Returns true at the first
	 * course flagged 1.
	 */
	public static boolean isSpecialSubject(String subjectId) {
		for (CourseGroup group : CourseStore.getSubjectGroups(subjectId)) {
			for (Course course : group.getCourses()) {
				if (course.getSpecialFlag() == 1) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean hasPurchased(String uid) {
		// True only when uid is the current session's uid and that session has purchased. A null
		// uid gives false.
		return uid != null && uid.equals(UserSession.getUid()) && UserSession.isPurchased();
	}

	/** Whether the user has exam records not yet sent to the server. */
	public static boolean needSync(String uid) {
		return !ExamRecordDao.getUnsentRecords(uid).isEmpty();
	}
}
