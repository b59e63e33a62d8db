package com.obdera.chinaacc.pad.exam.ui;

import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamInfo;

/**
 * What the exam center list asks its screen to show.
 */
public interface CenterCallback {

	/**
	 * Called with the center picked. The screen lists that center's papers from the device.
	 */
	void onPaperSelected(ExamInfo exam);

	void onSelectionChanged();

	void showFavorites();

	void showWrongQuestions();
}
