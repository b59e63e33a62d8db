package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;

import com.obdera.chinaacc.pad.R;

/** Starts or ends editing: while editing, rows can be marked for deletion and the delete button shows. */
class CartEditClickListener implements View.OnClickListener {

	private final HasSelectedActivity activity;

	CartEditClickListener(HasSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each tap flips the adapter's editing flag, and the button label and the delete count's
		// visibility then follow that new value.
		boolean editing = !activity.cartAdapter.isEditing();
		activity.cartAdapter.setEditing(editing);
		activity.editButton.setText(editing ? R.string.shopping_btn_edit_complete : R.string.shopping_btn_edit);
		activity.deletedNum.setVisibility(editing ? View.VISIBLE : View.INVISIBLE);
	}
}
