/*
 * Looks up a paper of the current subject and user in the device records by its exam id and opens
 * the question screen on it. startOnlineExam and startPractice both go through start. Practice
 * also copies the course's name and id onto the PaperCenter that the screen receives.
 */
package com.obdera.chinaacc.pad.exam.newexam.data.source.remote;

import android.content.Context;
import android.content.Intent;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.CourseInfo;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Paper;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;

/**
 * Opens a paper of the subject by its exam id: as an online exam, or as practice of a course.
 */
public class ExamRepository {

	private static ExamRepository instance;
	private final Context context;

	private ExamRepository(Context context) {
		this.context = context;
	}

	/**
	 * A different Context replaces the cached instance, so the instance holds the context of the
	 * last caller that passed a new one.
	 */
	public static synchronized ExamRepository getInstance(Context context) {
		if (instance == null || instance.context != context) {
			instance = new ExamRepository(context);
		}
		return instance;
	}

	public void startOnlineExam(String examName, String examId) {
		start(examId, null);
	}

	public void startPractice(String examName, String examId, CourseInfo courseInfo) {
		start(examId, courseInfo);
	}

	private void start(String examId, CourseInfo courseInfo) {
		// Each stored paper whose exam id matches starts its own launch. The center id is derived
		// from the exam id by ExamRecordDao.
		for (Paper paper : new ExamRecordDao(context).getPapers(UserSession.getSubjectId(), UserSession.getUid())) {
			if (paper.getExamId().equals(examId)) {
				PaperCenter center = new PaperCenter();
				center.setSubjectId(UserSession.getSubjectId());
				center.setChapterId(ExamRecordDao.getCenterId(examId));
				if (courseInfo != null) {
					center.setName(courseInfo.getName());
					center.setCourseId(courseInfo.getCourseId());
				}
				Intent intent = new Intent(context, DoQuestionNewActivity.class);
				intent.putExtra("center", center);
				intent.putExtra("paper", paper);
				// cmd 0 makes DoQuestionNewActivity read center and paper and resume any saved
				// answers.
				intent.putExtra("cmd", 0);
				// Needed to start an activity from a Context that is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
}
