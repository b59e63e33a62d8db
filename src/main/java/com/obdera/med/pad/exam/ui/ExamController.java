package com.obdera.med.pad.exam.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.exam.newexam.data.entities.AnswerItem;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionItem;
import com.obdera.chinaacc.pad.exam.newexam.util.ExamUtil2;
import com.obdera.framework.util.ToastHelper;
import com.obdera.med.pad.R;
import com.obdera.med.pad.exam.task.ExamView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the paper on the exam screen: asks for its questions, shows one at a time (its text in the
 * ExamView page, its options below), keeps the answers picked, counts the time and hands the
 * paper in through the app's exam store (ExamUtil2.submitAnswers: the record, the attempt, the
 * wrong questions, and the upload for a buyer). Every mode runs alike here; only the screen's back
 * key tells them apart.
 */
class ExamController implements View.OnClickListener {
	/**
	 * what of the per-second message on activity.handler; submit removes it by this code to stop
	 * the clock.
	 */
	static final int TICK = 1;

	private final ExamActivity activity;
	private final ExamView examView;
	private final LinearLayout optionsView;
	private final TextView timeText;
	/**
	 * Starts empty, not null, so onClick's isEmpty check holds before the questions arrive.
	 */
	private List<QuestionItem> questions = new ArrayList<QuestionItem>();
	/**
	 * Keyed by question id and kept across back and next, so a question shown again gets its picks
	 * back from here.
	 */
	private final HashMap<String, AnswerItem> answers = new HashMap<String, AnswerItem>();
	private int index;
	/**
	 * The paper's time is the number of ticks, not clock time.
	 */
	private int seconds;

	ExamController(ExamActivity activity, int mode) {
		this.activity = activity;
		examView = new ExamView(activity);
		((ViewGroup) activity.findViewById(R.id.exam_view_layout)).addView(examView, 0);
		optionsView = (LinearLayout) activity.findViewById(R.id.question_opions_list);
		timeText = (TextView) activity.findViewById(R.id.exam_time_text);
		activity.findViewById(R.id.questionBack).setOnClickListener(this);
		activity.findViewById(R.id.question_next).setOnClickListener(this);
		activity.findViewById(R.id.question_submit).setOnClickListener(this);
		// Asked for last, after the buttons are wired; clicks before the answer see an empty list
		// and do nothing.
		activity.requestQuestions();
	}

	/** The paper's questions have come: the first is shown and the clock starts. */
	void showQuestions(List<QuestionItem> questions) {
		activity.hideLoading();
		this.questions = questions;
		// With no questions the clock never starts and every button stays inert.
		if (questions.isEmpty()) {
			ToastHelper.show(activity, R.string.exam_no_question);
			return;
		}
		showQuestion();
		// First tick one second (1000 ms) after the first question shows.
		activity.handler.sendEmptyMessageDelayed(TICK, 1000);
	}

	/** A second of the paper has passed. */
	void tick() {
		seconds++;
		timeText.setText(ExamActivity.formatDurationClock(seconds));
	}

	private void showQuestion() {
		final QuestionItem question = questions.get(index);
		examView.loadContent((index + 1) + "/" + questions.size() + " " + ExamUtil2.questionTypeName(question.getQuesType() + "")
				+ "<br/>" + question.getContent());
		optionsView.removeAllViews();
		AnswerItem answer = answers.get(question.getQuestionId());
		// Options are one string split on '|': "x|y|z" gives three boxes; null gives none.
		String[] options = question.getOptions() == null ? new String[0] : question.getOptions().split("\\|");
		for (int i = 0; i < options.length; i++) {
			// Letters follow position: option 0 is A, 1 is B, and so on.
			final String letter = String.valueOf((char) ('A' + i));
			CheckBox option = new CheckBox(activity);
			option.setText(options[i]);
			// Checked before the listener is set, so restoring a saved pick is not counted as a
			// new one; an answer "AC" checks A and C.
			option.setChecked(answer != null && answer.getUserAnswer().contains(letter));
			option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					ExamUtil2.pickAnswer(answers, question, letter, checked);
					if (!ExamUtil2.isMultipleChoice(question.getQuesType())) {
						// Redrawing rebuilds the boxes from answers, so what pickAnswer kept is
						// what shows.
						showQuestion();
					}
				}
			});
			optionsView.addView(option);
		}
	}

	@Override
	public void onClick(View v) {
		if (questions.isEmpty()) {
			return;
		}
		// Back on the first question and next on the last do nothing.
		if (v.getId() == R.id.questionBack && index > 0) {
			index--;
			showQuestion();
		} else if (v.getId() == R.id.question_next && index < questions.size() - 1) {
			index++;
			showQuestion();
		} else if (v.getId() == R.id.question_submit) {
			// The clock stops before seconds is handed on, so the count submitted is final.
			activity.handler.removeMessages(TICK);
			ExamUtil2.submitAnswers(activity.center, activity.paper, 0, answers, seconds, activity);
			ToastHelper.show(activity, activity.getString(R.string.exam_submit_paper) + " " + ExamActivity.formatDurationCn(seconds));
			activity.finish();
		}
	}
}
