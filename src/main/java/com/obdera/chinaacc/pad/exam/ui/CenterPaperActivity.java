/*
 * Fills the right-hand list as CenterController reports choices through CenterCallback. The list
 * shows either a center's papers from the local question bank, the wrong-question list, or an
 * empty favorites view. currentExam and currentPosition remember what was open, so onResume can
 * rebuild the paper list and scroll back to it. Showing favorites or wrong questions clears
 * currentExam, so that rebuild is skipped. The loading view is handed to the controller; in this
 * class only showEmptyView and hideLoading hide it.
 */
package com.obdera.chinaacc.pad.exam.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamInfo;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Paper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperCenter;
import com.obdera.chinaacc.pad.exam.paperlist.PaperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The exam tab: the subject's exam centers on the left (CenterController), the papers of the
 * chosen center on the right (PaperListAdapter), or the wrong questions.
 */
public class CenterPaperActivity extends Activity implements CenterCallback {

	private CenterController<Object> controller;
	private ListView paperListView;
	private View noQuestionView;
	private View loadingView;
	private ExamInfo currentExam;
	/**
	 * The paper list's scroll position to restore on resume. It is set through setCurrentPosition
	 * and reset to 0 whenever the controller's selection changes.
	 */
	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_center_layout);
		paperListView = (ListView) findViewById(R.id.examPaperListView);
		noQuestionView = findViewById(R.id.noQuestionLayout);
		loadingView = findViewById(R.id.loading_dialog);
		// The controller finds its views and starts loading the centers as it is made.
		controller = new CenterController<Object>(this, new Handler(), this, null, loadingView);
	}

	@Override
	protected void onStart() {
		// The receiver is registered only while the activity is started and is paired with the
		// unregister in onStop.
		controller.registerDownloadReceiver();
		super.onStart();
	}

	@Override
	protected void onStop() {
		controller.unregisterDownloadReceiver();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from a paper: the list is shown again at the paper that was opened.
		if (currentExam != null && paperListView.getAdapter() instanceof PaperListAdapter) {
			onPaperSelected(currentExam);
			// This runs after onPaperSelected has set a fresh adapter; otherwise the new adapter
			// would reset the scroll to the top.
			paperListView.setSelection(currentPosition);
		}
	}

	@Override
	public void onPaperSelected(ExamInfo exam) {
		currentExam = exam;
		PaperCenter center = new PaperCenter();
		// The exam's id serves as the center's chapter id, and the same id is used below to look
		// up its papers and done count.
		center.setChapterId(exam.getExamId());
		center.setName(exam.getName());
		center.setSubjectId(UserSession.getSubjectId());
		ArrayList<Paper> papers = ExamRecordDao.getCenterPapers(exam.getExamId());
		// The title then reads, for a center named A with 5 papers of which 2 are done, "A
		// 共5套，已做2套".
		paperListView.setAdapter(new PaperListAdapter<Object>(this, papers, center));
		((TextView) findViewById(R.id.questionListTitleTextView)).setText(exam.getName() + "  共" + papers.size() + "套，已做"
				+ ExamRecordDao.countDonePapers(exam.getExamId(), UserSession.getUid()) + "套");
		// An empty center shows the empty view, which also hides the loading view. A non-empty one
		// shows the list but leaves the loading view as it was.
		if (papers.isEmpty()) {
			showEmptyView();
		} else {
			showPaperView();
		}
	}

	@Override
	public void onSelectionChanged() {
		// A new selection starts its list at the top instead of at the old center's position.
		currentPosition = 0;
	}

	/** Nothing in the app marks a question as a favorite, so there are none to show. */
	@Override
	public void showFavorites() {
		// Clearing currentExam keeps onResume from rebuilding a center's paper list over this
		// view.
		currentExam = null;
		((TextView) findViewById(R.id.questionListTitleTextView)).setText("收藏题");
		showEmptyView();
	}

	@Override
	public void showWrongQuestions() {
		currentExam = null;
		((TextView) findViewById(R.id.questionListTitleTextView)).setText("错题集");
		// The wrong questions come back as display strings and are shown as plain text rows, so
		// they cannot be opened as papers.
		List<String> wrong = ExamRecordDao.getErrorQuestions(UserSession.getSubjectId(), UserSession.getUid());
		paperListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, wrong));
		if (wrong.isEmpty()) {
			showEmptyView();
		} else {
			showPaperView();
		}
	}

	public void showPaperView() {
		paperListView.setVisibility(View.VISIBLE);
		noQuestionView.setVisibility(View.GONE);
	}

	public void showEmptyView() {
		paperListView.setVisibility(View.GONE);
		noQuestionView.setVisibility(View.VISIBLE);
		// The empty view also ends any loading shown, so a failed or empty load never leaves the
		// spinner over it.
		hideLoading();
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * The position to scroll back to when returning from a paper.
	 */
	public void setCurrentPosition(int position) {
		currentPosition = position;
	}
}
