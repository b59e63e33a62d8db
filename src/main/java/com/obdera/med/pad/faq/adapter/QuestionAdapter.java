/*
 * Feeds a list of asked questions with the faq question row: its title, its text and, when the
 * question has a picture address, an image button. Tapping that button opens TouchActivity with
 * "from" set to "QuestionAdapter" and "path" set to the address.
 */
package com.obdera.med.pad.faq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.med.pad.R;
import com.obdera.med.pad.faq.entity.Question;
import com.obdera.med.pad.faq.ui.TouchActivity;

import java.util.List;

/**
 * The questions asked at a point: each one's title and text, and for one with a picture a button
 * that shows the picture (TouchActivity, from "QuestionAdapter").
 */
public class QuestionAdapter extends BaseAdapter {

	private final Context context;
	private final List<Question> questions;

	public QuestionAdapter(Context context, List<Question> questions) {
		this.context = context;
		this.questions = questions;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Question getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.faq_question_item, parent, false);
		final Question question = getItem(position);
		((TextView) view.findViewById(R.id.faq_question_item_title)).setText(question.getTitle());
		((TextView) view.findViewById(R.id.faq_question_item_content)).setText(question.getContent());
		View image = view.findViewById(R.id.faq_question_item_image);
		// A null address and an empty one both hide the button; a site question without imageUrl
		// gets "" from optString, so it shows none.
		image.setVisibility(question.getImageUrl() == null || question.getImageUrl().isEmpty() ? View.GONE : View.VISIBLE);
		// The listener is set on every bind, even when the button is hidden, so a recycled row
		// never opens the previous question's picture; the final local captures this row's item.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, TouchActivity.class).putExtra("from", "QuestionAdapter")
						.putExtra("path", question.getImageUrl()));
			}
		});
		return view;
	}
}
