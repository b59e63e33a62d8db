/*
 * The state is the question list, the answer map keyed by question id, the zero-based index and
 * the seconds spent. onResume stamps startTime; onPause and submit add the elapsed seconds to
 * duration. showQuestion rebuilds the option boxes from scratch on each call. A pick on a question
 * that is not multiple-choice redraws from the answer map, so the boxes show whatever
 * ExamUtil2.pickAnswer stored.
 */
package com.obdera.chinaacc.pad.exam.newexam.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.course.player.pointtest.PointTest;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.AnswerItem;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Paper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionItem;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ResultCache;
import com.obdera.chinaacc.pad.exam.newexam.util.ExamUtil2;
import com.obdera.chinaacc.pad.exam.task.ExamUpdater;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Doing a paper ("cmd" 0: the paper of a center, resumed from its saved answers; 9: a point
 * test of the player): one question at a time with its options, the answers kept as they are
 * picked, saved when the screen is left and handed to ExamUtil2 when the paper is handed in.
 * A paper not yet on the device is brought from the server first.
 */
public class DoQuestionNewActivity extends Activity implements View.OnClickListener {

	private PaperCenter center;
	private Paper paper;
	private PointTest pointTest;
	private ArrayList<QuestionItem> questions = new ArrayList<QuestionItem>();
	/**
	 * Replaced by the saved map when a cache is found. That same map object is handed to each
	 * later ResultCache.
	 */
	private HashMap<String, AnswerItem> answers = new HashMap<String, AnswerItem>();
	private int index;
	private int duration;
	private long startTime;
	private boolean submitted;
	private TextView titleView, typeView, contentView;
	private LinearLayout optionsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_do_question_layout);
		titleView = (TextView) findViewById(R.id.question_title_bar);
		typeView = (TextView) findViewById(R.id.tv_questionType);
		contentView = (TextView) findViewById(R.id.question_content);
		optionsView = (LinearLayout) findViewById(R.id.question_opions_list);
		findViewById(R.id.questionBack).setOnClickListener(this);
		findViewById(R.id.question_next).setOnClickListener(this);
		findViewById(R.id.question_submit).setOnClickListener(this);

		final String paperId;
		// Only 9 selects a point test; any other value, including a missing extra, takes the
		// center path.
		if (getIntent().getIntExtra("cmd", 0) == 9) {
			pointTest = (PointTest) getIntent().getExtras().get("pointTest");
			paperId = pointTest.getTestId();
		} else {
			center = (PaperCenter) getIntent().getSerializableExtra("center");
			paper = (Paper) getIntent().getSerializableExtra("paper");
			paperId = paper.getPaperId();
			// Restores the place, time and answers of an earlier unfinished attempt. With no cache
			// the attempt starts at question 0 with no time.
			ResultCache cache = ExamUtil2.loadResultCache(this, center, paper);
			if (cache != null) {
				answers = cache.getAnswers();
				index = cache.getCurrentIndex();
				duration = cache.getDuration();
			}
		}
		questions = ExamRecordDao.getQuestions(paperId);
		// The first showQuestion below shows the no-question text either way. With a network the
		// worker's reload then redraws; without one the text stays.
		if (questions.isEmpty() && NetworkUtil.isNetworkAvailable(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// A point test has no center, so a null exam id is passed. A failure is
						// only logged; the reload still runs and may find nothing.
						new ExamUpdater(DoQuestionNewActivity.this).updatePaper(center == null ? null : center.getExamId(), paperId);
					} catch (Exception e) {
						Logger.error("exam", "paper " + paperId + ": " + e);
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							questions = ExamRecordDao.getQuestions(paperId);
							showQuestion();
						}
					});
				}
			}).start();
		}
		showQuestion();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Adds the whole seconds of this span: resumed at 10000 ms and paused at 73500 ms adds 63.
		duration += (int) ((System.currentTimeMillis() - startTime) / 1000);
		// An unfinished paper keeps its answers, to be offered again when it is next opened.
		if (paper != null && !submitted && !questions.isEmpty()) {
			ExamUtil2.saveResultCache(this, paper, center, cache(0));
		}
	}

	private ResultCache cache(int status) {
		ResultCache cache = new ResultCache();
		cache.setStatus(status);
		cache.setSaveTime(System.currentTimeMillis());
		cache.setTotalCount(questions.size());
		cache.setCurrentIndex(index);
		cache.setDuration(duration);
		cache.setAnswers(answers);
		return cache;
	}

	private void showQuestion() {
		optionsView.removeAllViews();
		if (questions.isEmpty()) {
			titleView.setText(R.string.exam_no_question);
			return;
		}
		final QuestionItem question = questions.get(index);
		titleView.setText((paper != null ? paper.getName() + " " : "") + (index + 1) + "/" + questions.size());
		typeView.setText(ExamUtil2.questionTypeName(question.getQuesType() + ""));
		contentView.setText(question.getContent());
		AnswerItem answer = answers.get(question.getQuestionId());
		// A null options string gives no boxes; "a|b" gives two boxes, lettered A and B.
		String[] options = question.getOptions() == null ? new String[0] : question.getOptions().split("\\|");
		for (int i = 0; i < options.length; i++) {
			final String letter = String.valueOf((char) ('A' + i));
			CheckBox option = new CheckBox(this);
			option.setText(options[i]);
			// A box is ticked when the stored answer contains its letter, so the answer "AC" ticks
			// the first and third boxes.
			option.setChecked(answer != null && answer.getUserAnswer().contains(letter));
			// Attached after setChecked, so restoring a box's tick does not count as a new pick.
			option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					pick(question, letter, checked);
				}
			});
			optionsView.addView(option);
		}
	}

	private void pick(QuestionItem question, String letter, boolean checked) {
		ExamUtil2.pickAnswer(answers, question, letter, checked);
		// A multiple-choice question keeps its boxes as ticked. Any other type is rebuilt from
		// answers so the boxes match what pickAnswer stored.
		if (!ExamUtil2.isMultipleChoice(question.getQuesType())) {
			showQuestion();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.questionBack:
			if (index > 0) {
				index--;
				showQuestion();
			}
			break;
		case R.id.question_next:
			if (index < questions.size() - 1) {
				index++;
				showQuestion();
			}
			break;
		case R.id.question_submit:
			submit();
			break;
		}
	}

	private void submit() {
		if (questions.isEmpty()) {
			return;
		}
		// Set first so that the onPause after finish does not write an unfinished cache over this
		// attempt.
		submitted = true;
		if (pointTest != null) {
			HashMap<String, QuestionItem> items = new HashMap<String, QuestionItem>();
			for (QuestionItem question : questions) {
				items.put(question.getQuestionId(), question);
			}
			// A point test is scored by question id here, and it keeps no resume cache and no
			// time.
			ExamUtil2.saveTestResults(this, pointTest, items, answers);
		} else {
			// Adds the time since the last resume and restarts the clock, so the handed-in
			// duration includes the current span.
			duration += (int) ((System.currentTimeMillis() - startTime) / 1000);
			startTime = System.currentTimeMillis();
			// A status-1 cache marks the attempt finished before the answers are sent.
			ExamUtil2.saveResultCache(this, paper, center, cache(1));
			ExamUtil2.submitAnswers(center, paper, 0, answers, duration, this);
		}
		ToastHelper.show(this, R.string.exam_submit_paper);
		finish();
	}
}
