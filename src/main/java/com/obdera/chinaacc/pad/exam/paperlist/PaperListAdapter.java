/*
 * Shows a paper center's exam papers as a list of clickable titles and decides whether a clicked
 * paper may be opened. A click on a title reads the Paper from the view's tag. On a locked account
 * only the first freeLimit papers go on; the others show a tip. startPaper then applies the
 * paper's attempt cap, using the local attempt count when offline and also a remote count fetched
 * by a request when online. Papers that pass go through checkUnfinished, which may offer a resume
 * dialog, and reach openQuestion, which records the position and launches the question activity;
 * selectedPaper is shared state set by onClick and read by the later steps, including the
 * asynchronous callback.
 */
package com.obdera.chinaacc.pad.exam.paperlist;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AccountState;
import com.obdera.chinaacc.pad.app.helper.TipHelper;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.exam.newexam.dao.AttemptDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Paper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ResultCache;
import com.obdera.chinaacc.pad.exam.newexam.net.api.ApiUrl;
import com.obdera.chinaacc.pad.exam.newexam.net.request.ApiRequest;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;
import com.obdera.chinaacc.pad.exam.newexam.util.ExamUtil2;
import com.obdera.chinaacc.pad.exam.ui.CenterPaperActivity;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.request.BaseRequest;
import com.obdera.framework.net.request.RequestCallback;
import com.obdera.framework.net.request.Response;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.startup.util.StartupHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PaperListAdapter<S> extends BaseAdapter implements
		OnClickListener, RequestCallback<S> {
	class PaperItemHolder {
		public View titleLayout;
		public TextView titleView;
	}

	private CenterPaperActivity activity;
	private LayoutInflater inflater;
	private PaperCenter paperCenter;
	private ArrayList<Paper> papers;
	private Paper selectedPaper;
	private int selectedPosition;
	private BaseRequest<S> submitTask;
	/**
	 * Number of papers, counted from position 0, that a locked account may open; the constructor
	 * sets 3 when there are more than five papers and 1 otherwise, so with 8 papers positions 0 to
	 * 2 are open.
	 */
	private int freeLimit=1;
	private TipHelper tipHelper;

	public PaperListAdapter(CenterPaperActivity activity,
			ArrayList<Paper> papers, PaperCenter paperCenter) {
		this.activity = activity;
		this.paperCenter = paperCenter;
		this.inflater = LayoutInflater.from(activity);
		this.papers = papers;
		tipHelper = new TipHelper(activity);
		if (papers.size() > 5) {
			freeLimit = 3;
		} else {
			freeLimit = 1;
		}

	}

	@Override
	public void onResponse(Response<S> resposeObj) {
	}

	@Override
	public int getCount() {
		return papers.size();
	}

	@Override
	public Object getItem(int position) {
		return papers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.exam_paper_item, null);
		}

		// Reuses a holder stored as the view's tag when one exists; otherwise it builds one and
		// attaches this adapter as the title's click listener.
		PaperItemHolder holder = (PaperItemHolder) convertView.getTag();
		if (holder == null) {
			holder = new PaperItemHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			holder.titleLayout = convertView.findViewById(R.id.title_layout);
			holder.titleLayout.setOnClickListener(this);
		}

		Paper paper = papers.get(position);
		selectedPosition = position;
		// The tag carries the Paper so onClick can recover it from the clicked view alone.
		holder.titleLayout.setTag(paper);
		holder.titleView.setText(paper.getName());
		// position > freeLimit - 1 is the same test as pos >= freeLimit in onClick.
		if (!AccountState.isUnlocked() && position > freeLimit - 1) {
			holder.titleView.setTextColor(0xFFC0C0C0);
			holder.titleView
					.setTextColor(activity.getResources().getColor(R.color.exam_text));
		} else {
			holder.titleView
					.setTextColor(activity.getResources().getColor(R.color.exam_text));
		}

		return convertView;
	}

	private void startPaper() {
		// A limit of zero or less means the paper has no attempt cap, and both branches below skip
		// the count check in that case.
		final int limit = selectedPaper.getMaxAttempts();
		// Integer.parseInt throws NumberFormatException if the paper id is not numeric.
		final int attemptCount = AttemptDao.getAttemptCount(
				Integer.parseInt(selectedPaper.getPaperId()),
				paperCenter.getExamId());

		// Offline, only the locally stored attempt count is checked against the limit.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			if (limit > 0) {
				if (attemptCount >= limit) {
					Toast.makeText(activity, "这套题只允许做" + limit + "次",
							Toast.LENGTH_SHORT).show();
				} else {
					checkUnfinished(selectedPaper, 0);
				}
			} else {
				checkUnfinished(selectedPaper, 0);
			}
		} else {
			if (limit > 0) {
				// Online, the attempt count on the server is requested by paperViewID; the
				// callback runs later and uses the captured final limit and attemptCount.
				submitTask = new ApiRequest<S>(
						ApiUrl.PAPER_SUBMIT,
						new RequestCallback<S>() {

							@Override
							public void onResponse(
									Response<S> resposeObj) {
								if (resposeObj != null) {
									StartupHelper.check(activity);
									List<S> results = resposeObj.getData();
									if (results != null) {
										int remoteCount = 0;
										// An empty data list counts as zero remote attempts;
										// otherwise the first element is cast to Integer.
										if (results.size() > 0) {
											remoteCount = (Integer) results
													.get(0);
										}
										// The larger of the local and remote counts is checked
										// against the limit: with limit 3, local 3 and remote 1,
										// or local 1 and remote 3, the toast is shown; with local
										// 2 and remote 2, 2 < 3 and the paper opens.
										if (remoteCount < attemptCount) // 本地多做
										{
											if (attemptCount >= limit) {
												Toast.makeText(
														activity,
														"这套题只允许做"
																+ limit + "次",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												checkUnfinished(
														selectedPaper,
														0);
											}
										} else {
											if (remoteCount >= limit) {
												Toast.makeText(
														activity,
														"这套题只允许做"
																+ limit + "次",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												checkUnfinished(
														selectedPaper,
														0);
											}
										}
									}
								}
							}

						});
				submitTask.getParams().put("paperViewID",
						selectedPaper.getPaperViewId());
				submitTask.execute();
			} else {
				checkUnfinished(selectedPaper, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		selectedPaper = (Paper) v.getTag();
		int pos = 0;
		switch (v.getId()) {
		case R.id.title_layout:
			// The list index comes from indexOf on the tagged Paper, so it does not depend on
			// which row view was recycled.
			pos = papers.indexOf(selectedPaper);
			if (!AccountState.isUnlocked() && pos >= freeLimit) {
				tipHelper.show(false);
				return;
			}
			break;
		}
		// Null when the clicked view carries no Paper tag, in which case nothing starts.
		if (selectedPaper != null) {
			startPaper();
		}
		
	}

	/**
	 * cmd is passed through unchanged to the question activity as the "cmd" extra; this adapter
	 * only passes 0.
	 */
	private void checkUnfinished(Paper paper, int cmd) {
		try {
			ResultCache resultCache = ExamUtil2.loadResultCache(
					activity, paperCenter, paper);
			if (resultCache != null) {
				SimpleDateFormat format = new SimpleDateFormat("M月d日");
				String date = format.format(resultCache.getSaveTime());
				// Undone questions are the total minus the done count; for example, 50 total and
				// 30 done gives 20 and shows the dialog, while zero or less opens the paper
				// directly.
				int count = resultCache.getTotalCount()
						- resultCache.getDoneCount();
				if (count > 0) {
					showUnfinishedDialog(paper, cmd, count + "", date);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(
					PaperListAdapter.class.getSimpleName()
							+ ".junction", e.getMessage());
		}
		openQuestion(cmd, paper);
	}

	private void showUnfinishedDialog(final Paper paper, final int cmd,
			String count, String date) {
		final ConfirmDialog d = new ConfirmDialog(activity);
		d.show();
		ConfirmDialog.DialogViews views = d.getViews();
		String message = date + " 做\"全部\"题:有" + count + "道尚未完成,要继续做题吗?";
		views.messageView.setText(message);
		views.confirmButton.setText("继续");
		views.cancelButton.setText("不继续");

		d.setOnConfirmListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				// Confirming always opens with cmd 0 and keeps the saved cache.
				openQuestion(0, paper);
			}
		});

		views.cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				// Declining with cmd 0 deletes the saved result cache before the paper is opened.
				if (cmd == 0) {
					ExamUtil2.deleteResultCache(activity, paperCenter, paper);
				}
				openQuestion(cmd, paper);
			}
		});
	}

	private void openQuestion(int cmd, Paper paper) {
		// indexOf returns -1 if the paper is not in the list, and that value is passed on to the
		// activity.
		int pos = papers.indexOf(paper);
		activity.setCurrentPosition(pos);
		Intent intent = new Intent(activity, DoQuestionNewActivity.class);
		intent.putExtra("center", paperCenter);
		intent.putExtra("paper", paper);
		intent.putExtra("cmd", cmd);
		activity.startActivity(intent);
	}

}
