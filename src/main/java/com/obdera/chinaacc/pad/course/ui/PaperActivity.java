package com.obdera.chinaacc.pad.course.ui;

import android.app.Activity;
import android.os.Bundle;

import com.obdera.classroom.cdelplayer.paper.PaperForClass;

/**
 * An exam paper of a course's lecture list (type "3"): shown as its handout, the downloaded one
 * when the folder holds it.
 */
public class PaperActivity extends Activity {

	private PaperForClass paper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras is null when the intent carries no extras, so the next line throws; callers
		// must pass them.
		Bundle extras = getIntent().getExtras();
		setTitle(extras.getString("videoName"));
		paper = new PaperForClass(this);
		paper.init(extras.getString("cwareID"), extras.getString("cwareUrl"), extras.getString("videoID"),
				extras.getString("downloadPath"));
		setContentView(paper);
		paper.loadPaper();
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy, while the activity is still whole.
		paper.release();
		super.onDestroy();
	}
}
