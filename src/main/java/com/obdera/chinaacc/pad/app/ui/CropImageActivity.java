/*
 * Lets the user crop a camera or gallery photo to a square and returns the result. onCreate builds
 * the views, loads the source bitmap described by the launching intent, then wires the confirm
 * button; each step relies on cropView from initViews. On confirm, the crop is compressed to a 160
 * × 160 output size through the shared ImageHelper, saved under the current user id, and returned
 * as the "extra-data" parcelable with RESULT_OK. The source bitmap is recycled in onDestroy.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.common.image.ImageHelper;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.DrawableUtil;
import com.obdera.chinaacc.pad.app.ui.cropper.CropImageView;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ViewUtil;

import java.io.FileNotFoundException;

public class CropImageActivity extends Activity {
	/**
	 * 原始图像
	 */
	private Bitmap sourceBitmap;
	/**
	 * 负责裁剪图片的CropImageView组件
	 */
	private CropImageView cropView;
	/**
	 * 确认按钮
	 */
	private ImageView confirmButton;
	/**
	 * 取消按钮
	 */
	private ImageView cancelButton;
	/**
	 * 裁剪图片x与y的默认比例
	 */
	private int aspectRatioX = 10, aspectRatioY = 10;

	/**
	 * Keeps the crop ratio across recreation under the keys read back in onRestoreInstanceState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("ASPECT_RATIO_X", aspectRatioX);
		outState.putInt("ASPECT_RATIO_Y", aspectRatioY);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
		aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
	}

	/**
	 * Must run after setContentView, since it looks up cropView and the buttons from crop_layout.
	 */
	private void initViews() {
		// 设置固定比例
		cropView = (CropImageView) findViewById(R.id.CropImageView);
		// A fixed 10:10 ratio keeps the crop frame square; the later setAspectRatio(10, 10)
		// applies that whatever aspectRatioX/Y hold.
		cropView.setFixedAspectRatio(true);
		// 设置比例为1:1
		cropView.setAspectRatio(aspectRatioX, aspectRatioY);
		cropView.setGuidelines(0);
		cropView.setAspectRatio(10, 10);

		confirmButton = (ImageView) findViewById(R.id.btn_crop);
		cancelButton = (ImageView) findViewById(R.id.btn_cancel);
		// Each button gets a state drawable built from its normal and pressed images.
		Drawable okDrawable = DrawableUtil.createStateDrawable(getResources()
				.getDrawable(R.drawable.photo_btn_ok_normal), getResources()
				.getDrawable(R.drawable.photo_btn_ok_pressed));
		Drawable cancelDrawable = DrawableUtil.createStateDrawable(
				getResources().getDrawable(R.drawable.photo_btn_cancel_normal),
				getResources().getDrawable(R.drawable.photo_btn_cancel_pressed));
		confirmButton.setImageDrawable(okDrawable);
		cancelButton.setImageDrawable(cancelDrawable);

		// Runs on the first layout pass, once the confirm button has a measured width, then
		// removes itself so the margins are set only once.
		confirmButton.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						LayoutParams lpConfirm = (LayoutParams) confirmButton
								.getLayoutParams();
						LayoutParams lpCancel = (LayoutParams) cancelButton
								.getLayoutParams();
						// Splits the screen width minus three button widths into four equal gaps,
						// used as the outer margins. Example: a 1280-wide screen and 200-wide
						// buttons give (1280 - 600) / 4 = 170. Only the confirm button's width is
						// measured for all three.
						int space = (ViewUtil.screenWidth - confirmButton
								.getMeasuredWidth() * 3) / 4;
						lpCancel.leftMargin = space;
						lpConfirm.rightMargin = space;
						confirmButton.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

					}
				});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED.
				CropImageActivity.this.finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置没有title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop_layout);

		// Order matters: loadSourceImage and setConfirmListener both use cropView, which initViews
		// assigns.
		initViews();

		loadSourceImage();

		setConfirmListener();
	}

	/**
	 * 添加点击确认按钮的监听器
	 */
	private void setConfirmListener() {
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// 获取裁剪后的图片，并设置压缩后输出图片的大小
					Bitmap cropped = cropView.getCroppedImage();
					// The shared ImageHelper's output size was set to the screen size in
					// loadSourceImage for decoding, so it is reset to 160 × 160 before
					// compressing.
					ImageHelper.getInstance().setOutputSize(160, 160);
					Bitmap bitmap = cropped;

					// If compression throws FileNotFoundException, bitmap keeps the uncompressed
					// crop and is still returned. If compression returns null, nothing is saved
					// and the result carries null.
					try {
						bitmap = ImageHelper.getInstance().compressBitmap(
								cropped, CropImageActivity.this);
						if (bitmap != null) {
							// The compressed crop is saved as the avatar file and returned as the
							// result.
							ImageHelper.getInstance().saveImage(
									UserSession.getUserId(), bitmap,
									CropImageActivity.this);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("extra-data", bitmap);
					intent.putExtras(bundle);
					CropImageActivity.this.setResult(RESULT_OK, intent);
					CropImageActivity.this.finish();
				} catch (Exception e) {
					Logger.error("CropImageActivity", e.toString());
				}
			}
		});
	}

	/**
	 * 加载原始图像
	 */
	private void loadSourceImage() {
		// The "type" extra is required. "camera" reads a file path from "path"; "gallery" reads
		// the picker's result Intent from "intent". Any other value loads nothing and leaves the
		// crop view empty.
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		ImageHelper imageHelper = ImageHelper.getInstance();
		imageHelper.setOutputSize(ViewUtil.screenWidth,
				ViewUtil.screenHeight);
		int imageRotate = 0;
		if (type.equals("camera")) {
			String path = intent.getStringExtra("path");
			try {
				// Rotation read from the file is applied to the crop view after decoding, and only
				// when it is non-zero.
				imageRotate = ImageHelper.readOrientation(path);
				sourceBitmap = imageHelper.decodeFile(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if (type.equals("gallery")) {
			try {
				Intent data = intent.getParcelableExtra("intent");
				Uri uri = data.getData();
				Bundle extras = data.getExtras();
				// A bitmap under the "data" extra is used as is. The Uri is decoded only when that
				// extra is absent or null, with its rotation taken from the content query.
				if (extras != null) {
					sourceBitmap = (Bitmap) extras.get("data");
					if (sourceBitmap == null && uri != null) {
						imageRotate = getImageOrientation(uri);
						sourceBitmap = imageHelper.decodeUri(uri, this);
					}
				} else {
					if (uri != null) {
						imageRotate = getImageOrientation(uri);
						sourceBitmap = imageHelper.decodeUri(uri, this);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (sourceBitmap != null) {
			cropView.setImageBitmap(sourceBitmap);
		}
		if (imageRotate != 0) {
			cropView.setRotatedDegrees(imageRotate);
		}
	}

	/**
	 * Reads the "orientation" column of the first row the content resolver returns for uri; for
	 * example, "90" gives 90. A null cursor, a null, empty or non-numeric value, or any error
	 * during the query gives 0.
	 */
	private int getImageOrientation(Uri uri) {
		int imageRotate = 0;
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				String orientaion = cursor.getString(cursor
						.getColumnIndex("orientation"));
				if (orientaion != null && !"".equals(orientaion)) {
					try {
						imageRotate = Integer.parseInt(orientaion);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						imageRotate = 0;
					}
				}

				cursor.close();
			} catch (Exception e) {
				Logger.error("CropImage", "get orientation error");
			}
		}
		return imageRotate;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the source bitmap's pixel memory once the screen is gone.
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
		}
		System.gc();
	}
}
