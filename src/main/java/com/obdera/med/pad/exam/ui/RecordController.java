package com.obdera.med.pad.exam.ui;

import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdera.med.pad.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the records on the records screen: each paper done, its score, the time taken and the
 * day; the handler hears whether there were any.
 */
class RecordController {
	private final RecordActivity activity;
	private final Handler handler;
	private final ListView listView;

	RecordController(RecordActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		listView = (ListView) activity.findViewById(R.id.examPaperRecordListView);
	}

	/** The records from ExamRecordDao.getRecords: paper name, score, duration (s), time. */
	void showRecords(List<String[]> records) {
		// With no records the handler is told, and the list keeps whatever adapter it had.
		if (records.isEmpty()) {
			handler.sendEmptyMessage(RecordHandler.NO_RECORD);
			return;
		}
		// Month and day only, e.g. 3月5日; record[3] is milliseconds since the epoch.
		SimpleDateFormat format = new SimpleDateFormat("M月d日");
		List<String> rows = new ArrayList<String>();
		for (String[] record : records) {
			// record[2] is seconds; a non-numeric duration or time throws NumberFormatException.
			rows.add(record[0] + "  得分:" + record[1] + "  用时:" + ExamActivity.formatDurationCn(Integer.parseInt(record[2]))
					+ "  " + format.format(Long.parseLong(record[3])));
		}
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		handler.sendEmptyMessage(RecordHandler.LOADED);
	}
}
