package com.obdera.med.pad.faq.ui;

import android.content.DialogInterface;
import android.view.View;

import com.obdera.med.pad.R;

/**
 * 删除 deletes the chosen drafts; 全部删除 asks first, then deletes them all. Editing ends; the
 * list reloads as the store announces the change.
 */
class DeleteClickListener implements View.OnClickListener {
	private final DraftActivity activity;

	DeleteClickListener(DraftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.draft_delete_all) {
			// Deleting everything asks first; 取消 does nothing and leaves edit mode on.
			activity.dialogBuilder.setMessage("确定删除全部草稿？").setNegativeButton("取消", null)
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delete(activity.getAllIds());
						}
					}).show();
		} else {
			delete(activity.getSelectedIds());
		}
	}

	/**
	 * The ids go to the store as one string; null means nothing to delete, yet edit mode still
	 * ends.
	 */
	private void delete(String ids) {
		if (ids != null) {
			activity.draftDao.delete(ids);
		}
		activity.showNormalMode();
	}
}
