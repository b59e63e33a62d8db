/*
 * Rebuilds a QuestionResult from a parcel as two ints followed by four strings.
 */
package com.obdera.med.pad.exam.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a QuestionResult in the order writeToParcel writes it.
 */
class QuestionResultCreator implements Parcelable.Creator<QuestionResult> {

	@Override
	public QuestionResult createFromParcel(Parcel source) {
		// Parcel reads are positional, so swapping two reads would mix up fields, e.g. answer and
		// title.
		int questionType = source.readInt();
		int score = source.readInt();
		String answer = source.readString();
		String title = source.readString();
		String userAnswer = source.readString();
		// The last string is read inline after userAnswer, since Java evaluates arguments left to
		// right.
		return new QuestionResult(questionType, score, answer, title, userAnswer, source.readString());
	}

	@Override
	public QuestionResult[] newArray(int size) {
		return new QuestionResult[size];
	}
}
