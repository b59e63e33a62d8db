/*
 * Lets the user compose a question for one board, made of text, up to three uploaded images and an
 * optional voice clip, then passes the filled AskInfo to FaqSubmitService and waits for its
 * broadcasts. The base-class hooks build the screen: initData reads the AskInfo extra, findViews
 * binds views and the recorder, setListeners wires input, and loadData starts two board requests
 * that depend on both. The imagePaths list is shared by the upload callback, the image adapter,
 * submission and draft saving. Leaving the screen either saves a draft or sends a finish broadcast
 * whose state extra tells other screens why it closed.
 */
package com.obdera.chinaacc.pad.faqNew.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.faqNew.adapter.ImageAdapter;
import com.obdera.chinaacc.pad.faqNew.bean.AnswerTimeInfo;
import com.obdera.chinaacc.pad.faqNew.bean.AskInfo;
import com.obdera.chinaacc.pad.faqNew.bean.FaqModel;
import com.obdera.chinaacc.pad.faqNew.callback.ResultCallback;
import com.obdera.chinaacc.pad.faqNew.http.CameraHelper;
import com.obdera.chinaacc.pad.faqNew.http.VoiceRecorder;
import com.obdera.chinaacc.pad.faqNew.net.api.FaqApi;
import com.obdera.chinaacc.pad.faqNew.net.api.RequestBuilder;
import com.obdera.chinaacc.pad.faqNew.net.upload.AnswerTimeTask;
import com.obdera.chinaacc.pad.faqNew.net.upload.VoiceCheckTask;
import com.obdera.chinaacc.pad.faqNew.service.FaqSubmitHelper;
import com.obdera.chinaacc.pad.faqNew.service.FaqSubmitService;
import com.obdera.chinaacc.pad.faqNew.view.PicturePopup;
import com.obdera.chinaacc.pad.faqNew.view.SubmitPopup;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.framework.tools.FileCleaner;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Handles clicks for the picture, camera, playback and voice-delete controls and long clicks on
 * the record layout; the submit button has its own listener.
 */
public class FaqAskActivity extends BaseFaqActivity implements View.OnClickListener,
		View.OnLongClickListener {
	private SubmitPopup submitPopup;
	private TextView titleView;
	private EditText contentEdit;
	private LinearLayout viewRoot, localPicButton, cameraButton,
			voiceRecordLayout;
	private RecyclerView imageList;
	private RelativeLayout pressedRecordLayout;
	private ImageView voiceDeleteIcon, voiceBtnIcon;
	private TextView voiceBtnText;
	private VoiceRecorder voiceRecorder;
	private LinearLayoutManager layoutManager;
	private ImageAdapter imageAdapter;
	/**
	 * Paths of images whose upload finished; onClick keeps it at three or fewer, and the same list
	 * object is handed to AskInfo, every ImageAdapter and the draft model.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	private AskInfo askInfo;
	private AnswerTimeTask answerTimeTask;
	private VoiceCheckTask voiceCheckTask;
	private CameraHelper cameraHelper;
	private RequestParams answerTimeParams, voiceParams;
	private SubmitResultReceiver submitReceiver;
	private int contentWidth = 300;

	/**
	 * The board's voice check decides whether the record layout is shown; the recorder is prepared
	 * before the layout becomes visible, and a failed check hides it like a negative answer.
	 */
	private ResultCallback<Boolean> voiceCheckCallback = new ResultCallback<Boolean>() {

		@Override
		public void onSuccess(Boolean isVoice) {
			if (isVoice) {
				voiceRecorder.prepare();
				voiceRecordLayout.setVisibility(View.VISIBLE);
			} else {
				voiceRecordLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailure() {
			voiceRecordLayout.setVisibility(View.GONE);
		}

	};

	/**
	 * Puts the board's answer time into the input hint; a null or empty value and a failed request
	 * both fall back to the 24-hour text.
	 */
	private ResultCallback<AnswerTimeInfo> answerTimeCallback = new ResultCallback<AnswerTimeInfo>() {

		@Override
		public void onSuccess(AnswerTimeInfo time) {
			if (time.getAnswerTime() != null && !"".equals(time.getAnswerTime())) {
				contentEdit.setHint("请输入您的问题，专业老师会在" + time.getAnswerTime() + "小时内答复您");
			} else {
				contentEdit.setHint("请输入您的问题，专业老师会在24小时内答复您");
			}
		}

		@Override
		public void onFailure() {
			contentEdit.setHint("请输入您的问题，专业老师会在24小时内答复您");
		};
	};

	@Override
	protected void initContentView() {
		setContentLayout(R.layout.faq_new_ask1_activity);
	}

	@Override
	protected void initData() {
		// Every later step dereferences askInfo, so the launching intent must supply this extra.
		askInfo = (AskInfo) getIntent().getSerializableExtra("askinfo");
		cameraHelper = new CameraHelper(this);

	}

	@Override
	protected void findViews() {
		viewRoot = (LinearLayout) findViewById(R.id.faq_view);
		titleView = (TextView) findViewById(R.id.faq_ask_title);
		contentEdit = (EditText) findViewById(R.id.faq_ask_content);
		localPicButton = (LinearLayout) findViewById(R.id.faq_local_pic_button);
		cameraButton = (LinearLayout) findViewById(R.id.faq_camera_button);
		voiceRecordLayout = (LinearLayout) findViewById(R.id.faq_ask_record);
		pressedRecordLayout = (RelativeLayout) findViewById(R.id.faq_pressed_record);
		voiceDeleteIcon = (ImageView) findViewById(R.id.iv_voice_delete);
		voiceBtnIcon = (ImageView) findViewById(R.id.iv_voice_btnicon);
		voiceBtnText = (TextView) findViewById(R.id.tv_voice_btntext);
		imageList = (RecyclerView) findViewById(R.id.faq_ask_image);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		imageList.setLayoutManager(layoutManager);
		contentWidth = contentEdit.getWidth() - 30;
		voiceRecorder = new VoiceRecorder(this);
		// Binding lets the recorder update the record icon, label and playback layout itself.
		voiceRecorder.bindViews(voiceBtnIcon, voiceBtnText, pressedRecordLayout);

		setTitleText("提问");
		getRightButton().setText("提交");
	}

	/**
	 * Adds the board id to the FaqApi parameter object, derives both URL and parameters from it,
	 * and delivers the result to answerTimeCallback.
	 */
	private void requestAnswerTime() {
		answerTimeParams = FaqApi.FAQ_ANSWER_TIME;
		answerTimeParams.addParam("boardID", askInfo.getBoardId());
		String url = new RequestBuilder().getUrl(answerTimeParams);
		answerTimeTask = new AnswerTimeTask(url, new RequestBuilder()
				.getParams(answerTimeParams));
		answerTimeTask.setCallback(answerTimeCallback);
		answerTimeTask.start();
	}

	/**
	 * Same pattern as requestAnswerTime, with the answer going to voiceCheckCallback.
	 */
	private void requestVoiceStatus() {
		voiceParams = FaqApi.FAQ_ISVOICE;
		voiceParams.addParam("boardID", askInfo.getBoardId());
		voiceCheckTask = new VoiceCheckTask(new RequestBuilder()
				.getUrl(voiceParams), new RequestBuilder().getParams(voiceParams));
		voiceCheckTask.setCallback(voiceCheckCallback);
		voiceCheckTask.start();
	}

	@Override
	protected void setListeners() {
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitQuestion();
			}
		});
		localPicButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		voiceRecordLayout.setOnLongClickListener(this);
		pressedRecordLayout.setOnClickListener(this);
		voiceDeleteIcon.setOnClickListener(this);

		// A long press starts recording and lifting the finger stops it; returning false leaves
		// the event for the long-click handling. When no usable clip resulted, the voice path is
		// cleared so submitQuestion sees no voice.
		voiceRecordLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					voiceRecorder.stopRecord();
					if (!voiceRecorder.hasRecord) {
						askInfo.setVoicePath("");
					}
					break;

				default:
					break;
				}
				return false;
			}
		});

	}

	/**
	 * Needs askInfo from initData and the views from findViews.
	 */
	@Override
	protected void loadData() {
		requestAnswerTime();
		requestVoiceStatus();
		titleView.setText(askInfo.getTitle());
	}

	@Override
	public void release() {
	}

	/**
	 * Only ask type 0 with non-blank text offers the draft dialog; every other case broadcasts the
	 * finish action with state "0" and closes.
	 */
	@Override
	public void goBack() {
		String contentInfo = contentEdit.getText().toString().trim();
		if (askInfo.getAskType() == 0 && !TextUtils.isEmpty(contentInfo)) {
			showSaveDraftDialog();
		} else {
			Intent intent = new Intent();
			intent.putExtra("state", "0");
			intent.setAction("com.obdera.med.pad.broadcastreceiver.action.finish");
			this.sendBroadcast(intent);
			finish();
		}
	}

	/**
	 * Recording starts and its path is stored in askInfo at once; returning true consumes the long
	 * click so no plain click follows.
	 */
	@Override
	public boolean onLongClick(View v) {
		hideKeyboard();
		voiceRecorder.startRecord();
		askInfo.setVoicePath(voiceRecorder.getRecordPath());
		return true;
	}

	@Override
	public void onClick(View v) {
		hideKeyboard();
		switch (v.getId()) {
		case R.id.faq_camera_button:
			// With three images, both picture sources show a toast instead of opening.
			if (imagePaths.size() >= 3) {
				ToastHelper.showLong(context, "您不能选择更多图片");
			} else {
				cameraHelper.takePhoto(this);
			}

			break;
		case R.id.faq_local_pic_button:
			if (imagePaths.size() >= 3) {
				ToastHelper.showLong(context, "您不能选择更多图片");
			} else {
				// The popup gets the remaining slots, so with one image it is told two more are
				// allowed.
				new PicturePopup(this, pickerCallback, 3 - imagePaths.size())
						.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
			}

			break;
		case R.id.faq_pressed_record:
			if (voiceRecorder.hasRecord)
				voiceRecorder.playRecord();
			break;
		// Deleting removes the file, clears the stored path and hides the playback layout, so a
		// new recording can be made.
		case R.id.iv_voice_delete:
			if (voiceRecorder.hasRecord) {
				voiceRecorder.hasRecord = false;
				FileUtil.deleteFile(askInfo.getVoicePath());
				askInfo.setVoicePath("");
				pressedRecordLayout.setVisibility(View.GONE);
				voiceRecorder.resetRecord();
			}
			break;
		default:
			break;
		}
	}

	public String getSiteName() {
		return getResources().getString(R.string.site_name);
	}

	/**
	 * Checks connectivity and that the text is not blank, fills askInfo with text, title, images
	 * and voice state, shows a progress popup and starts FaqSubmitService; the result arrives
	 * through SubmitResultReceiver.
	 */
	private void submitQuestion() {
		hideKeyboard();
		// The receiver is created and registered only on the first submit attempt; onDestroy
		// unregisters it when it exists.
		if (submitReceiver == null) {
			submitReceiver = new SubmitResultReceiver();
			registerReceiver(submitReceiver, new IntentFilter(
					"com.obdera.faq.submit"));
			registerReceiver(submitReceiver, new IntentFilter(
					"com.obdera.faq.progress"));
		}
		if (NetworkUtil.isConnected(context)) {
			String content = contentEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				askInfo.setContent(content);
				// A blank title becomes the site name, ">" and the content, for example "Site>How
				// is X taxed".
				if (TextUtils.isEmpty(askInfo.getTitle())) {
					askInfo.setTitle(getSiteName() + ">" + content);
				}
				askInfo.setImagePaths(imagePaths);
				// Voice state is "1" only for a path that is non-null, non-empty and not the text
				// "null"; otherwise ask type 3 gets "0" and other types get an empty string.
				if (askInfo.getVoicePath() != null) {
					if (askInfo.getVoicePath().equals("null")
							|| TextUtils.isEmpty(askInfo.getVoicePath())) {
						if (askInfo.getAskType() == 3) {
							askInfo.setVoiceState("0");
						} else {
							askInfo.setVoiceState("");
						}
					} else {
						askInfo.setVoiceState("1");
					}
				} else {
					if (askInfo.getAskType() == 3) {
						askInfo.setVoiceState("0");
					} else {
						askInfo.setVoiceState("");
					}
				}
				// The popup stays until the submit broadcast dismisses it.
				submitPopup = new SubmitPopup(this, "");
				submitPopup.showAsDropDown(getTitleBar(), getTitleBar().getLeft(), 0);
				Intent serviceIntent = new Intent(this,
						FaqSubmitService.class);
				serviceIntent.putExtra("askInfo", askInfo);
				startService(serviceIntent);
			} else {
				ToastHelper.show(context, "请输入提问内容");
			}
		} else {
			ToastHelper.show(context, R.string.global_no_internet);
		}
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() returns null when no view has focus; there is then nothing to hide.
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * The finish broadcast with state "1" goes out for every result before resultCode is checked;
	 * only request code 1 with RESULT_OK uploads the captured photo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = new Intent();
		intent.putExtra("state", "1");
		intent.setAction("com.obdera.med.pad.broadcastreceiver.action.finish");
		this.sendBroadcast(intent);
		if (resultCode == Activity.RESULT_OK) {
			// request code of the camera capture
			if (requestCode == 1) {
				Uri origUri = cameraHelper.getPhotoUri();
				uploadImage(cameraHelper.getPath(origUri), "camera");
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The upload result reaches uploadCallback, which adds the path to imagePaths only on success.
	 */
	private void uploadImage(String path, String name) {
		File file = new File(path);
		UploadHelper.with(this).load(file, name).setMode(1)
				.setCallback(uploadCallback).start();
	}

	/**
	 * Each success appends the path and builds a new adapter over the whole list rather than
	 * notifying the old one.
	 */
	private UploadCallback uploadCallback = new UploadCallback() {

		@Override
		public void onSuccess(File file) {
			imagePaths.add(file.getPath());
			imageList.setVisibility(View.VISIBLE);
			imageAdapter = new ImageAdapter(imagePaths, FaqAskActivity.this,
					adapterCallback);
			imageList.setAdapter(imageAdapter);
		}

		@Override
		public void onFailure(String path, Bitmap bmp) {
			// A failed upload removes the file at the path and recycles the bitmap unless it is
			// already recycled.
			FileCleaner.clean(tag, path);
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	};

	private PicturePopup.PictureSelectListener pickerCallback = new PicturePopup.PictureSelectListener() {

		@Override
		public void onSelected(List<String> lists) {
			if (lists != null && lists.size() > 0) {
				for (int i = 0; i < lists.size(); i++) {
					// Each picked file is uploaded separately under a name made from a random int
					// multiplied by 100, written as text.
					uploadImage(lists.get(i), new Random().nextInt() * 100 + "");
				}
			}
		}
	};

	/**
	 * Removes the entry at the adapter's position and rebuilds the adapter, keeping the list and
	 * the view in step.
	 */
	private ImageAdapter.OnDeleteListener adapterCallback = new ImageAdapter.OnDeleteListener() {

		@Override
		public void onDelete(int position) {
			imagePaths.remove(position);
			imageList.setVisibility(View.VISIBLE);
			imageAdapter = new ImageAdapter(imagePaths, FaqAskActivity.this,
					adapterCallback);
			imageList.setAdapter(imageAdapter);
		}
	};

	/**
	 * Saving stores the draft, broadcasts the submit action with a success message and closes;
	 * cancelling closes without saving and without the finish broadcast that goBack sends.
	 */
	public void showSaveDraftDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.show();
		ConfirmDialog.DialogViews views = dialog.getViews();
		views.cancelButton.setText("取消");
		views.confirmButton.setText("保存");
		views.messageView.setText("是否保存草稿？");
		views.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDraft();
				dialog.dismiss();
				Intent intent = new Intent("com.obdera.faq.submit");
				intent.putExtra("msg", "保存成功");
				sendBroadcast(intent);
				finish();
			}
		});
		views.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds an unanswered, unread draft with status 0 from askInfo and the current text; the ids
	 * are parsed with Integer.valueOf, which throws NumberFormatException for non-numeric text.
	 */
	private void saveDraft() {
		FaqModel model = new FaqModel();
		model.setStatus(0);
		model.setDraftId(new Random().nextInt() * 100000);// 划分不同草稿
		model.setBoardId(Integer.valueOf(askInfo.getBoardId()));
		model.setClassId(Integer.valueOf(askInfo.getClassId()));
		model.setTitle(askInfo.getTitle());
		model.setContent(contentEdit.getText().toString().trim());
		model.setAnswerState("0");
		model.setImagePaths(imagePaths);
		model.setVoicePath(askInfo.getVoicePath());
		model.setReadState("0");
		// The board name is filled from the question title.
		model.setBoardName(askInfo.getTitle());
		model.setCourseId(Integer.valueOf(askInfo.getCourseId()));
		model.setCourseName(askInfo.getCourseName());
		model.setUserId(Integer.valueOf(UserSession.getUserId()));
		model.setCreateTime(DateUtil.format(new Date()));
		FaqSubmitHelper.saveDraft(model, UserSession.getUserId());
	}

	/**
	 * The recorder is stopped and released only while it is playing; the receiver is unregistered
	 * only if submitQuestion registered it.
	 */
	@Override
	protected void onDestroy() {
		if (voiceRecorder.isPlaying()) {
			voiceRecorder.stopPlay();
			voiceRecorder.release();
		}
		if (submitReceiver != null) {
			unregisterReceiver(submitReceiver);
		}
		imagePaths.clear();
		hideKeyboard();
		super.onDestroy();
	}

	/**
	 * goBack runs first, then the key event still goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Ends the screen when the submit broadcast arrives and hides the submit button on a progress
	 * broadcast so the question cannot be sent twice.
	 */
	private class SubmitResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context contxt, Intent intent) {
			if (intent != null
					&& "com.obdera.faq.submit".equals(intent.getAction())) {
				String code = intent.getStringExtra("code");
				String msg = intent.getStringExtra("msg");
				if (submitPopup != null) {
					imagePaths.clear();
					submitPopup.dismiss();
				}
				// Code "1" means success, and msg then holds the answer time in hours; any other
				// code shows msg as the error text.
				if ("1".equals(code)) {
					ToastHelper.showLong(FaqAskActivity.this, "提问成功，专业老师会在" + msg
							+ "小时内答复您");
				} else {
					ToastHelper.showLong(FaqAskActivity.this, msg);
				}
				// Before closing, the shared submit state becomes "2" and the finish action goes
				// out with state "0", as in goBack.
				FaqSubmitHelper.updateState("2");
				Intent intent_ = new Intent();
				intent_.putExtra("state", "0");
				intent_.setAction("com.obdera.med.pad.broadcastreceiver.action.finish");
				FaqAskActivity.this.sendBroadcast(intent_);
				finish();
			} else if ("com.obdera.faq.progress".equals(intent
					.getAction())) {
				getRightButton().setVisibility(View.INVISIBLE);
			}
		}
	}
}
