/*
 * Lists the current user's draft questions in a grid and switches between a normal mode and an
 * edit mode in which drafts can be selected and deleted. initViews creates the data provider and a
 * content observer and reads the user id. initData finds the views, initListeners wires them, and
 * initExtras loads the drafts, so each later step depends on the earlier ones. While resumed, the
 * observer watches the provider's content URI and reloads the grid on each change;
 * releaseResources unregisters it. Listener classes in the package call back in through the
 * package-visible methods and the static rebindAdapter.
 */
package com.obdera.med.pad.faq.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.framework.util.ToastHelper;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.faq.adapter.DraftAdapter;
import com.obdera.med.pad.faq.entity.Question;
import com.obdera.med.pad.faq.db.FaqDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraftActivity extends BaseUiActivity {
	/** 草稿 */
	List<Question> drafts;
	/** 草稿列表适配器 */
	DraftAdapter adapter;
	/** 草稿相关访问类 */
	FaqDataProvider draftDao;
	/** 草稿列表*/
	GridView draftGrid;
	/** 各项草稿位置信息对应于数据库中的ID, 目前未启用 */
	Map<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
	
	/** 操作按钮：删除，全部删除，完成，编辑，返回 */
	private Button deleteButton, deleteAllButton, okButton, editButton, backButton;
	
	/** 显示:编辑/普通 两种状态 */
	boolean editMode = false;

	Context context;
	
	/**
	 * Holds the user id, which is the key passed to loadDrafts.
	 */
	String pageExtra;
	/** 对话框构建器 */
	AlertDialog.Builder dialogBuilder;
	/**
	 * Per-position selection flags kept parallel to drafts, where 1 marks a selected draft. Null
	 * means nothing is selected, and it is reset to null on every resume. The same array is handed
	 * to each new DraftAdapter.
	 */
	int[] checkedFlags;

	private DraftContentObserver observer;
	
	@Override
	protected void initWindow() {
		setContentView(R.layout.faq_draft_activity);
	}

	@Override
	protected void initViews() {
		this.context = this;
		this.draftDao = new FaqDataProvider(this);
		this.dialogBuilder = new AlertDialog.Builder(this);
		this.pageExtra = PageExtra.getUserId();
		this.observer = new DraftContentObserver(new Handler());
	}

	@Override
	protected void initData() {
		this.draftGrid = (GridView) findViewById(R.id.faq_draft_grid);
		((TextView)findViewById(R.id.titlebarText)).setText(PageExtra.getSubjectName() + getString(R.string.title_faq)+" 草稿箱");
		this.backButton = (Button) findViewById(R.id.backButton);
		editButton = (Button) findViewById(R.id.draft_edit);
		okButton = (Button) findViewById(R.id.draft_ok);
		deleteButton = (Button) findViewById(R.id.draft_delete);
		deleteAllButton = (Button) findViewById(R.id.draft_delete_all);
	}

	@Override
	protected void initListeners() {
		draftGrid.setOnItemClickListener(new DraftItemClickListener(this));
		editButton.setOnClickListener(new EditClickListener(this));
		okButton.setOnClickListener(new OkClickListener(this));
		deleteButton.setOnClickListener(this.deleteClickListener);
		deleteAllButton.setOnClickListener(this.deleteClickListener);
		backButton.setOnClickListener(new BackClickListener(this));
	}

	/**
	 * 初始化草稿列表
	 */
	@Override
	protected void initExtras() {
		List<Question> qs = this.draftDao.loadDrafts(pageExtra);	
		this.drafts = new ArrayList<Question>();
		this.drafts.clear();
		this.drafts.addAll(qs);
		// An empty result still binds an adapter, so the grid is reset to the empty list instead
		// of keeping older content.
		if(this.drafts.size()>0){
			bindAdapterWithList(this.drafts, false);
		}else{
			ToastHelper.show(this, R.string.faq_no_question);
			bindAdapter(false);
		}
		this.refreshButtons();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.refreshButtons();
		this.checkedFlags=null;
		this.registerObserver();
	}

	/**
	 * 设置按钮状态
	 */
	private void refreshButtons() {
		// drafts is null until initExtras has run, so a null list is treated like an empty one:
		// with nothing to edit, every button including edit is hidden.
		if(this.drafts == null || this.drafts.size() == 0){
			this.editButton.setVisibility(View.GONE);
			this.hideEditButtons();
		}else{
			this.editButton.setVisibility(View.VISIBLE);
			this.showNormalMode();
		}
	}
	
	private void hideEditButtons(){
		deleteButton.setVisibility(View.GONE);
		okButton.setVisibility(View.GONE);
		deleteAllButton.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);
	}
	
	private void registerObserver() {
		// Unregistering first keeps repeated resumes from registering the same observer twice. The
		// true flag also reports changes on URIs below CONTENT_URI.
		this.getContentResolver().unregisterContentObserver(this.observer);
		this.getContentResolver().registerContentObserver(FaqDataProvider.CONTENT_URI, true, this.observer);
	}
	
	final void showEditMode(){
		// editMode is set together with the button visibility, so the flag and what the user sees
		// stay in step.
		this.editMode = true;
		deleteButton.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.VISIBLE);
		deleteAllButton.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.GONE);
	}
	
	final void showNormalMode(){
		this.editMode = false;
		deleteButton.setVisibility(View.GONE);
		okButton.setVisibility(View.GONE);
		deleteAllButton.setVisibility(View.GONE);
		editButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 删除按钮点击事件
	 */
	private View.OnClickListener deleteClickListener = new DeleteClickListener(this);
	
	/**
	 * Builds a parenthesised, comma-separated list of the ids of drafts whose flag is 1. With ids
	 * 5, 8, 9 and flags {1,0,1}, the buffer becomes "(5,9,", and the text up to the last comma
	 * plus ")" gives "(5,9)". With no flag set the result stays "(". It is null when checkedFlags
	 * is null.
	 */
	final String getSelectedIds(){
		String ids = null;
		if(this.checkedFlags != null){
			StringBuffer buffer = new StringBuffer("");
			buffer.append("(");
			for(int i = 0; i < this.drafts.size(); i++){
				if(this.checkedFlags[i] == 1){
					buffer.append(this.drafts.get(i).getId() + ",");
				}
			}
			ids = buffer.toString();
			if(ids.length()>1){
				String s = ids.substring(0,ids.lastIndexOf(","));
				ids = s+")";
			}
		}
		return ids;
	}
	
	/**
	 * Same format over every draft regardless of selection: ids 5, 8, 9 give "(5,8,9)", and an
	 * empty list gives "(".
	 */
	final String getAllIds(){
		StringBuffer buffer = new StringBuffer("");
		buffer.append("(");
		for(int i = 0; i < this.drafts.size(); i++){
			buffer.append(this.drafts.get(i).getId() + ",");
		}
		String ids = buffer.toString();
		if(ids.length()>1){
			String s = ids.substring(0,ids.lastIndexOf(","));
			ids = s+")";
		}
		return ids;
	}

	/** 供监听器以指定的编辑状态重新绑定适配器 */
	static void rebindAdapter(DraftActivity activity, boolean editable) {
		activity.bindAdapter(editable);
	}
	
	private void bindAdapter(boolean editable) {
		this.adapter = new DraftAdapter(this, this.drafts, this.checkedFlags);
		this.adapter.setEditable(editable);
		this.draftGrid.setAdapter(adapter);
	}
	private void bindAdapterWithList(List<Question> list, boolean editable) {
		this.adapter = new DraftAdapter(this, list, this.checkedFlags);
		this.adapter.setEditable(editable);
		this.draftGrid.setAdapter(adapter);
	}
	
	/**
	 * Refills the existing drafts list in place instead of replacing it. The fresh adapter is
	 * built without a call to setEditable, so the adapter's own default state applies after a
	 * reload.
	 */
	private void reloadAdapter(){
		List<Question> qs = draftDao.loadDrafts(pageExtra);
		this.drafts.clear();
		this.drafts.addAll(qs);
		this.adapter = new DraftAdapter(this.context, this.drafts, this.checkedFlags);
		this.draftGrid.setAdapter(adapter);
	}

	@Override
	protected void releaseResources() {
		this.getContentResolver().unregisterContentObserver(this.observer);

		
	}
	private class DraftContentObserver extends ContentObserver {

		public DraftContentObserver(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange) {
			// Changes arrive through the Handler created in initViews. Each one reloads drafts
			// from the provider and rebinds the grid.
			reloadAdapter();
			super.onChange(selfChange);
		}
	}

}
