/*
 * Composes a question, optionally with a photo, and either uploads it or saves it as a local
 * draft. initExtras reads the intent type into the static questionType. The edit type fills the
 * form from the passed question and takes extra parameters from the exam_listen preferences. The
 * draft type copies a data bundle into both those preferences and extraParams, and any other type
 * turns the cache off. A photo comes from the camera or gallery through onActivityResult into
 * handlePickResult, which previews it and writes a JPEG copy into the app's files directory.
 * submit picks an upload task by whether an image path is set, and saveDraft stores the question
 * through FaqDataProvider and closes the screen.
 */
package com.obdera.med.pad.faq.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.ToastHelper;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.faq.entity.Question;
import com.obdera.med.pad.faq.db.FaqDataProvider;
import com.obdera.med.pad.faq.net.QuestionImageUploadTask;
import com.obdera.med.pad.faq.net.QuestionUploadTask;
import com.obdera.med.pad.faq.util.BitmapUtils;
import com.obdera.med.pad.faq.util.ImageFileHelper;
import com.obdera.med.pad.faq.util.PhotoPicker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 提问 页面 */
public class FaqAskActivity extends BaseUiActivity {

	/**
	 * Static, so the last type read by any instance stays visible after this screen closes. Each
	 * initExtras overwrites it with the intent's type, or 0 when the extra is absent.
	 */
	public static int questionType = 0;
	public static int TYPE_EDIT = 1; // 编辑
	public static int TYPE_DRAFT = 3; // 草稿箱里的
	public static int TYPE_REPLY = 2; //用来回复的

	TextView fromTitle;
	TextView contentText;

	/** 访问相册拍照的URL地址 */
	private Uri imageUri;
	PhotoPicker photoHelper;
	private ImageButton photoButton;
	private Button submitButton, saveButton;
	private Cursor cursor;

	Question question;
	private Map<String, String> extraParams;

	private Bitmap photoBitmap;

	private String currentTime = DateUtil.format(new Date());

	private String userId;
	private SharedPreferences prefs;
	/**
	 * Stays true for the edit and draft types; the reply and default types turn it off, and
	 * saveDraft then clears the saved preferences.
	 */
	private boolean useCache = true;

	protected ProgressDialog progressDialog;

	@Override
	protected void initWindow() {
		this.setContentView(R.layout.faq_ask_layout);
	}

	@Override
	protected void initViews() {
		this.userId = PageExtra.getUserId();
		this.progressDialog = new ProgressDialog(activity);
	}

	@Override
	protected void initData() {
		fromTitle = (TextView) this.findViewById(R.id.faq_from_title);
		contentText = (TextView) this.findViewById(R.id.faq_ask_content);
		photoButton = (ImageButton) this.findViewById(R.id.faq_ask_photo);
		photoHelper = new PhotoPicker(photoButton);
		submitButton = (Button) this.findViewById(R.id.faq_ask_submit);
		saveButton = (Button) this.findViewById(R.id.faq_ask_save);

	}

	@Override
	protected void initListeners() {
		submitButton.setOnClickListener(new SubmitClickListener(this));
		// 选择图片
		this.photoHelper.setOnPhotoPickedListener(new PhotoPickedListener(this));
		this.saveButton.setOnClickListener(new SaveClickListener(this));

	}

	/**
	 * 用户选择照片对话框
	 */
	protected void showPhotoSourceDialog() {
		new AlertDialog.Builder(this.activity).setTitle("获取图片")
				.setPositiveButton("拍照", new TakePhotoListener(this))
				.setNegativeButton("本地", new PickGalleryListener(this))
				.create().show();
	}

	/**
	 * 用户得到照片后的对话框
	 */
	protected void showPhotoActionDialog() {
		new AlertDialog.Builder(this.activity).setTitle("图片处理")
				.setPositiveButton("放弃", new DiscardPhotoListener(this))
				.setNegativeButton("查看", new ViewPhotoListener(this)).create()
				.show();
	}

	/**
	 * 打开系统照相机
	 */
	final void startCamera() {
		Intent _cameraIntent = new Intent();
		_cameraIntent.setAction("android.media.action.IMAGE_CAPTURE");
		ContentValues values = new ContentValues();
		// An empty MediaStore row is inserted to get a URI for the camera to write the photo to.
		// The URI is kept in imageUri because handlePickResult reads it for request code 1.
		imageUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		_cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// Request code 1 marks a camera result, and 2 in pickImage marks a gallery result;
		// handlePickResult branches on these.
		startActivityForResult(_cameraIntent, 1);
	}

	/**
	 * 从本地图库选择图片
	 */
	final void pickImage() {
		Intent _pickIntent = new Intent();
		_pickIntent.setType("image/*");
		_pickIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(_pickIntent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick skips handling, leaving any earlier photo in place.
		if (resultCode == RESULT_OK) {
			handlePickResult(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 把选中的图片返回页面
	 * 
	 * @param tag
	 * @param data
	 */
	private void handlePickResult(int tag, Intent data) {
		// For the gallery, the picked URI comes from the result intent. For the camera, imageUri
		// already holds the URI set in startCamera.
		if (tag == 2) {
			if (data == null) {
				ToastHelper.show(activity, "选择图片文件出错");
				return;
			}
			imageUri = data.getData();
			if (imageUri == null) {
				ToastHelper.show(activity, "选择图片文件出错");
				return;
			}
		}
		try {
			photoBitmap = BitmapUtils.loadBitmap(getContentResolver(), imageUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null bitmap means nothing could be loaded from the URI, so no preview or file is
		// produced.
		if (photoBitmap != null) {
			Drawable drawable = BitmapUtils.toDrawable(photoBitmap);
			photoHelper.setPreview(drawable);
			photoHelper.setHasPhoto(true);
		} else {
			ToastHelper.show(activity, "设备上的文件不存在");
			return;
		}
		// The bitmap is saved under a millisecond-based name in internal storage at quality 100,
		// and the question's image path is pointed at it. That path later makes submit choose the
		// image upload.
		String imageFileName = this.createImageFileName();
		File file = new File(getFilesDir(), imageFileName);
		this.question.setImagePath(file.getPath());

		FileOutputStream foutPut = null;
		try {
			foutPut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, foutPut);
	}

	@Override
	protected void initExtras() {
		Intent i = getIntent();
		// Every branch below takes the question from the intent, so question is set only if the
		// caller passed one.
		questionType = i.getIntExtra("type", 0);
		prefs = getSharedPreferences("exam_listen", Context.MODE_PRIVATE);
		if (questionType == TYPE_EDIT) {// 修改
			this.question = (Question) i.getSerializableExtra("question");
			// The edit type keeps the question's original time, so saving or submitting does not
			// restamp it.
			this.currentTime = this.question.getTime();
			this.fillQuestion();
			// Every saved preference is copied into extraParams, with each value cast to String,
			// so the file is expected to hold only strings. extraParams stays null when the file
			// is empty.
			Map<String, ?> allSaved = prefs.getAll();
			if (allSaved != null && allSaved.size() > 0) {
				this.useCache = true;
				this.extraParams = new HashMap<String, String>();
				for (Map.Entry<String, ?> e : allSaved.entrySet()) {
					this.extraParams.put(e.getKey(), (String)e.getValue());
				}
			}
		} else if (questionType == TYPE_DRAFT) {
			this.question = (Question) i.getSerializableExtra("question");
			Bundle bundle = i.getBundleExtra("data");
			// Old preferences are replaced by the bundle's entries, so these are what the edit
			// type reads back from exam_listen.
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			this.extraParams = new HashMap<String, String>();
			if (bundle != null) {
				String key = null;
				String value = null;
				for (Iterator<String> iterator = bundle.keySet().iterator(); iterator.hasNext();) {
					key = iterator.next();
					value = bundle.getString(key);
					this.extraParams.put(key, value);
					editor.putString(key, value);
				}
				editor.commit();
			}
		} else if(questionType == TYPE_REPLY){
			this.useCache = false;
			this.question = (Question) i.getSerializableExtra("question");
		}else {
			this.useCache = false;
			this.question = (Question) i.getSerializableExtra("question");
		}
	}

	private void fillQuestion() {
		this.fromTitle.setText(this.question.getTitle());
		this.contentText.setText(this.question.getContent());
		if (this.question.getImagePath() != null) {
			this.photoBitmap = ImageFileHelper.decodeFile(this.question
					.getImagePath());
			// The preview gets rounded corners with radius 20 before it is set on the picker.
			this.photoBitmap = BitmapUtils.roundCorners(this.photoBitmap, 20.0F);
			Drawable drawable = BitmapUtils.toDrawable(this.photoBitmap);
			this.photoHelper.setPreview(drawable);
			this.photoHelper.setHasPhoto(true);
		}
	}

	/**
	 * 提交问题
	 */
	final void submit() {
		this.question.setTime(this.currentTime);
		// A stored image path selects the image upload task, which also receives origin, time and
		// securecode parameters; otherwise only the question and extraParams are sent. extraParams
		// can be null for the reply and default types. Both tasks report back through handler2.
		if (this.question.getImagePath() != null) {
			Map<String, String> params = new HashMap<String, String>();
			String timestamp = DateUtil.format(new Date());
			params.put("origin", "FAQ");
			params.put("time", timestamp);
			// securecode is hashed from a constant prefix plus the same timestamp sent under time,
			// so it changes with every submit.
			String token = HashUtil.hash("YOUR_SECURE_KEY" + timestamp, 16);
			params.put("securecode", token);
			QuestionImageUploadTask task = new QuestionImageUploadTask(this.activity, this.handler2, this.question.getImagePath(), this.question);
			task.execute(params, this.extraParams);
		} else {
			QuestionUploadTask task = new QuestionUploadTask(this.activity, this.handler2, this.question);
			task.execute(this.extraParams);
		}
	}

	/** 上传结果处理 */
	private Handler handler2 = new UploadResultHandler(this);
	/**
	 * 保存草稿
	 */
	final void saveDraft() {
		// The bitmap is written again under a new timestamped name and the question is pointed at
		// it. This is done only when photoBitmap is loaded; otherwise the existing path is kept.
		if (this.question.getImagePath() != null && this.photoBitmap != null) {
			String imageFileName = this.createImageFileName();
			File file = new File(getFilesDir(), imageFileName);
			this.question.setImagePath(file.getPath());

			FileOutputStream foutPut = null;
			try {
				foutPut = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, foutPut);
		}
		// Without the cache the exam_listen preferences are emptied, so a later edit does not pick
		// up old extra parameters.
		if (!this.useCache) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
		}
		// The question is saved with status 0 and the current user's id; DraftActivity loads
		// drafts by that same id.
		this.question.setStatus(0);
		this.question.setTime(this.currentTime);
		this.question.setUserId(this.userId);
		new FaqDataProvider(this).save(this.question);
		ToastHelper.show(activity, R.string.faq_save_success);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the pixel memory of whichever bitmap was last loaded or decoded.
		if (photoBitmap != null) {
			photoBitmap.recycle();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 生成一个题目
	 * 
	 * @param title
	 */
	final void applyTitle(String title) {
		// Titles of 20 or more characters are cut to their first 19. A 25-character title keeps
		// characters 0 to 18, while a 19-character title is kept whole. The content is taken from
		// the text field at the same time.
		if (title.length() < 20) {
			this.question.setTitle(title);
		} else {
			this.question.setTitle(title.substring(0, 19));
		}
		this.question.setContent(this.contentText.getText().toString());
	}

	private String createImageFileName() {
		// The name is the current time in milliseconds plus .jpg, so images saved at different
		// moments go to different files.
		Long current = System.currentTimeMillis();
		String imageName = String.valueOf(current);
		imageName += ".jpg";
		return imageName;
	}

	protected void showProgress(String msg) {
		this.progressDialog.setTitle(msg);
		this.progressDialog.show();
	}

	protected void dismissProgress() {
		// Checks first, so it may be called when the dialog is not showing.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

	@Override
	protected void releaseResources() {

	}

}
