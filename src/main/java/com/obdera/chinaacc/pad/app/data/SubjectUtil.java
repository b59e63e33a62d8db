package com.obdera.chinaacc.pad.app.data;

import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;

public class SubjectUtil {

	/** Whether the user has exam records not yet sent to the server. */
	public static boolean needSync(String uid) {
		return !ExamRecordDao.getUnsentRecords(uid).isEmpty();
	}
}
