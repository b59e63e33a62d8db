package com.obdera.med.pad.faq.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A tapped draft: while editing it is chosen or let go; otherwise it opens in the ask page to be edited. */
class DraftItemClickListener implements AdapterView.OnItemClickListener {
	private final DraftActivity activity;

	DraftItemClickListener(DraftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.editMode) {
			// Flags are 0 or 1, so 1 - flag toggles them; the array is sized when editing starts,
			// one per draft.
			activity.checkedFlags[position] = 1 - activity.checkedFlags[position];
			activity.adapter.notifyDataSetChanged();
		} else {
			// The draft goes with TYPE_EDIT under "question".
			activity.startActivity(new Intent(activity, FaqAskActivity.class).putExtra("type", FaqAskActivity.TYPE_EDIT)
					.putExtra("question", activity.drafts.get(position)));
		}
	}
}
