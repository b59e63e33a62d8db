package com.obdera.med.pad.faq.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdera.med.pad.R;
import com.obdera.med.pad.faq.entity.AnswerItem;
import com.obdera.med.pad.faq.entity.Question;
import com.obdera.med.pad.faq.ui.FaqAnswerActivity;

import java.util.List;

/**
 * A question with its teacher's answer; an answered question can be rated (1 to 5) when the screen
 * was opened for rating (pingjia 1), which the answer screen sends (loadAnswer).
 */
public class AnswerAdapter extends BaseAdapter {

	private final Context context;
	private final List<Question> answers;
	private final boolean rateable;

	/** courseId and data, the page's params, are those the screen was opened with; the rows don't need them. */
	public AnswerAdapter(Context context, List<Question> answers, int rating, String courseId, Bundle data) {
		this.context = context;
		this.answers = answers;
		this.rateable = rating == 1;
	}

	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Question getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated each time; convertView is never reused here.
		View view = LayoutInflater.from(context).inflate(R.layout.faq_answer_item, parent, false);
		final Question question = getItem(position);
		AnswerItem answer = question.getAnswerItem();
		((TextView) view.findViewById(R.id.faq_answer_question)).setText(question.getContent());
		((TextView) view.findViewById(R.id.faq_answer_content)).setText(answer == null ? "老师还没有回复" : answer.getContent());
		RatingBar ratingBar = (RatingBar) view.findViewById(R.id.faq_answer_rating);
		// The bar shows only for an answered question on a screen opened for rating.
		ratingBar.setVisibility(answer != null && rateable ? View.VISIBLE : View.GONE);
		if (answer != null) {
			// An unrated answer holds 0, so its bar starts empty.
			ratingBar.setRating(answer.getRating());
		}
		// The listener is set after setRating, so the rating shown above is not sent back.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
				// Only the user's touch sends a rating; (int) drops any fraction, e.g. 3.5 becomes
				// 3.
				if (fromUser) {
					((FaqAnswerActivity) context).loadAnswer(question, position, (int) rating);
				}
			}
		});
		return view;
	}
}
