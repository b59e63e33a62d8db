/*
 * Shows the current user's exam records for the current subject as one text row each in a plain
 * list. Each record from ExamRecordDao is an array of strings: paper, score, seconds taken and a
 * millisecond timestamp.
 */
package com.obdera.chinaacc.pad.exam.newexam.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's exam records of the subject, newest first: the paper, its score, the time taken
 * and the day it was done.
 */
public class ExamRecordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_record_layout);
		// The pattern gives month and day without leading zeros, in the device's default time
		// zone, such as 3月7日.
		SimpleDateFormat format = new SimpleDateFormat("M月d日");
		List<String> rows = new ArrayList<String>();
		for (String[] record : ExamRecordDao.getRecords(UserSession.getSubjectId(), UserSession.getUid())) {
			// record[3] must parse as a long of milliseconds, or Long.parseLong throws and
			// onCreate fails. A record with score 80 and 95 seconds reads "paper  得分:80  用时:95秒  "
			// followed by the month and day.
			rows.add(record[0] + "  得分:" + record[1] + "  用时:" + record[2] + "秒  " + format.format(Long.parseLong(record[3])));
		}
		((ListView) findViewById(R.id.examPaperRecordListView))
				.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
