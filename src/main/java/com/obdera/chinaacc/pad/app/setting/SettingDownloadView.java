/*
 * Shows and edits the download settings, keeping the checkboxes and play-type label in step with
 * the DownloadConfig singleton. updateStates copies config values into the views, and
 * bindCheckListeners writes each toggle back to the config. bindClickListeners wires the rows that
 * delete downloads, restore data, open client import, pick a default play type and choose a
 * storage path. Deletion, restore and storage search run on plain threads, and only the search and
 * restore report back to the main thread through handlers. The storagePaths field is shared by the
 * path row's click handler, its search thread and its dialogs.
 */
package com.obdera.chinaacc.pad.app.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.widget.DialogFactory;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.prefs.AppPreference;
import com.obdera.chinaacc.pad.app.ui.ClientImportActivity;
import com.obdera.chinaacc.pad.app.ui.widget.ChoiceDialog;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.app.util.DataRestorer;
import com.obdera.chinaacc.pad.app.util.MessageUtil;
import com.obdera.chinaacc.pad.course.bean.CwarePack;
import com.obdera.chinaacc.pad.course.db.CourseDownloadUtil;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.classroom.cwarepackage.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadManager;
import com.obdera.classroom.cwarepackage.download.DownloadManagerFactory;
import com.obdera.classroom.cwarepackage.helper.DownloadStoragePath;
import com.obdera.db.DownloadDao;
import com.obdera.download.core.DownloadIndex;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.PathUtil;
import com.obdera.framework.util.StorageCardFinder;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastHelper;

import io.vov.vitamio.utils.CPUUtils;

import java.io.File;
import java.util.List;
import java.util.Properties;

/**
 * 
 * @ClassName: SettingDownloadView
 * @Description 设置-下载设置
 * 
 */
@ViewLayout(id = R.layout.setting_download_layout)
public class SettingDownloadView extends BaseSettingView {

	/**
	 * Mirrors DownloadConfig.isDownloadChecked and writes changes back through setDownloadChecked.
	 */
	@ViewId(id = R.id.download_check)
	private CheckBox downloadCheckBox;

	/**
	 * Mirrors DownloadConfig.isUrlChecked and writes changes back through setUrlChecked.
	 */
	@ViewId(id = R.id.download_url_check)
	private CheckBox checkUrl;

	// 默认播放类型文字
	@ViewId(id = R.id.download_setting)
	private TextView playTypeText;

	// 选择下载视频类型
	@ViewId(id = R.id.download_video_isType)
	private CheckBox videoTypeCheckBox;

	// 播放类型布局
	@ViewId(id = R.id.download_default)
	private RelativeLayout defaultTypeLayout;

	// 导入下载文件
	@ViewId(id = R.id.modify_import)
	private RelativeLayout importLayout;

	// 修改下载默认路径
	@ViewId(id = R.id.download_path_default)
	private RelativeLayout pathLayout;

	/**
	 * Free space at the current download path, filled only by updatePathViews.
	 */
	@ViewId(id = R.id.defaultDownloadSizeTextView)
	private TextView defaultSizeText;

	/**
	 * Total size of the volume holding the current download path.
	 */
	@ViewId(id = R.id.defaultDownloadSizeTextView_total)
	private TextView defaultSizeTotalText;

	/**
	 * Current download path, left unchanged when that path is empty or missing.
	 */
	@ViewId(id = R.id.defaultDownloadPathTextView)
	private TextView defaultPathText;

	/**
	 * Import directory shown by updateImportPathViews.
	 */
	@ViewId(id = R.id.import_path)
	private TextView importPathText;

	/**
	 * Total size of the volume holding the import directory.
	 */
	@ViewId(id = R.id.defaultInpormtSizeTextView_total)
	private TextView importSizeTotalText;

	/**
	 * Free space at the import directory.
	 */
	@ViewId(id = R.id.defaultInpormtSizeTextView)
	private TextView importSizeText;

	// 客户端导入功能布局
	@ViewId(id = R.id.service_client_mutual)
	private RelativeLayout clientMutualLayout;

	// 删除已下载视频的布局
	@ViewId(id = R.id.download_delete)
	private RelativeLayout deleteLayout;

	/**
	 * Starts DataRestorer.recover on a background thread behind a non-cancelable progress dialog.
	 */
	@ViewId(id = R.id.recoveryButton)
	private RelativeLayout recoveryLayout;

	// 多线程下载开关
	@ViewId(id = R.id.download_thread)
	private CheckBox threadCheckBox;

	// 提示文字，Android 4.4及以上显示
	@ViewId(id = R.id.zhuTextView)
	private TextView zhuText;

	/**
	 * Candidate storage roots offered in the path dialog, which indexes it by the chosen position.
	 * The click handler sets it from StorageCardFinder, and a background search can replace it
	 * before posting to searchHandler.
	 */
	private String[] storagePaths;

	public SettingDownloadView(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected boolean isBackEnabled() {
		return false;
	}

	/**
	 * Maps each config value to a view: video type "1" checks the HD box and any other value
	 * clears it. Play type 0 shows the video label and any other number shows the audio label. If
	 * listeners are already bound, a state change here fires them, and they write the same value
	 * back.
	 */
	public void updateStates() {
		if (DownloadConfig.getInstance().isDownloadChecked()) {
			downloadCheckBox.setChecked(true);
		} else {
			downloadCheckBox.setChecked(false);
		}
		if ("1".equals(DownloadConfig.getInstance().getVideoType())) {
			videoTypeCheckBox.setChecked(true);
		} else {
			videoTypeCheckBox.setChecked(false);
		}

		if (DownloadConfig.getInstance().isUrlChecked()) {
			checkUrl.setChecked(true);
		} else {
			checkUrl.setChecked(false);
		}
		if(DownloadConfig.getInstance().isMultiThread()){
			threadCheckBox.setChecked(true);
		}else{
			threadCheckBox.setChecked(false);
		}
		if (DownloadConfig.getInstance().getPlayType() == 0) {
			playTypeText.setText(R.string.setting_play_video);
		} else {
			playTypeText.setText(R.string.setting_play_audio);
		}
	}

	/**
	 * Built with the no-argument Handler, so it runs on the looper of the thread that creates the
	 * view. Codes 0 and 1 match the values handed to ChoiceDialog for video and audio. Code 100 is
	 * posted by the restore thread so its toast shows on the main thread, and any other code is
	 * ignored.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				DownloadConfig.getInstance().setPlayType(0);
				playTypeText.setText("视频");
				break;
			case 1:
				DownloadConfig.getInstance().setPlayType(1);
				playTypeText.setText("音频");
				break;

			case 100:
				ToastHelper.showToast(context, "数据恢复已完成！");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Each listener writes its new state straight into DownloadConfig, using the same encodings
	 * that updateStates reads.
	 */
	public void bindCheckListeners() {
		downloadCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							DownloadConfig.getInstance().setDownloadChecked(true);
						} else {
							DownloadConfig.getInstance().setDownloadChecked(false);
						}
					}
				});

		checkUrl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					DownloadConfig.getInstance().setUrlChecked(true);
				} else {
					DownloadConfig.getInstance().setUrlChecked(false);
				}
			}
		});

		videoTypeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// A missing CPU feature only triggers a warning, and the HD type "1" is still
					// saved.
					if (!CPUUtils.checkFeature()) {
						MessageUtil.showToastById(context, MessageUtil.MessageLevel.WARNING, R.string.setting_not_support_hd);
					}
					DownloadConfig.getInstance().setVideoType("1");
				} else {
					DownloadConfig.getInstance().setVideoType("0");
				}
			}
		});

		threadCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					DownloadConfig.getInstance().setMultiThread(true);
				} else {
					DownloadConfig.getInstance().setMultiThread(false);
				}
			}
		});
	}

	/**
	 * Deletion and restore run on background threads, so their loops never block the UI.
	 */
	public void bindClickListeners() {
		deleteLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final ConfirmDialog confirmDialog = new ConfirmDialog(context);
				confirmDialog.show();
				ConfirmDialog.DialogViews dialogViews = confirmDialog.getViews();
				String title = "请注意";
				String message = "将要清除所有已经关课的课程下载数据，本操作不可恢复，请确认！！！";
				String times = title + "\n" + message;

				// The title gets 18sp and the body 12sp. With the title "请注意" of length 3, the
				// first span covers 0–3 and the second starts at 4, skipping the newline at index
				// 3.
				SpannableString spannableString = new SpannableString(times);
				AbsoluteSizeSpan valueSpan1 = new AbsoluteSizeSpan(18, true);// 18sp
				spannableString.setSpan(valueSpan1, 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				AbsoluteSizeSpan valueSpan2 = new AbsoluteSizeSpan(12, true);// 12sp
				spannableString.setSpan(valueSpan2, title.length() + 1, times.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

				dialogViews.messageView.setText(spannableString);
				dialogViews.confirmButton.setText("确认");
				dialogViews.cancelButton.setText("取消");
				confirmDialog.setOnConfirmListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Closes the dialog first, then deletes in the background. The success
						// toast below is shown right after the thread starts, not after it
						// finishes.
						confirmDialog.cancel();
						new Thread() {

							@Override
							public void run() {
								DownloadManager downloadManager = DownloadManagerFactory.getInstance();
								String userID = UserSession.getUid();
								String cwarePackPath = PathUtil.getCwarePackPath(context);
								List<CwarePack> cwarePacks = CourseDownloadUtil
										.getCwarePacks(userID, cwarePackPath);
								List<LectureItem> cwares;
								DownloadIndex taskItem;
								// For each lecture of each pack, a task still downloading is
								// removed from the manager first. Items with status 1 or 4 then
								// lose their files, database row and cache directory.
								for (CwarePack cwarePack : cwarePacks) {
									cwares = cwarePack.getCwares();
									for (LectureItem cware1 : cwares) {
										taskItem = new DownloadIndex(
												cware1.getCwareId(), cware1.getVideoId());
										// 删除下载任务
										if (downloadManager != null
												&& downloadManager.getDownloadingIndexes()
														.contains(taskItem)) {
											// Attaches the task index to the lecture before the
											// manager deletes it.
											cware1.setDownloadTask(taskItem);
											downloadManager.delete(cware1);
										}
										// 删除视频数据
										if (cware1.getDownloadStatus() == 1
												|| cware1.getDownloadStatus() == 4) {
											CourseDownloadUtil.deleteDownload(cware1.getCwareId(),
													cware1.getVideoId());
											// 删除数据库数据
											try {
												DownloadDao.delete(userID,
														cware1.getCwareId(),
														cware1.getVideoId());
											} catch (Exception e) {
											}
											// 删除视频缓存目录
											if (StringUtil.isNotEmpty(cware1.getDownloadPath())) {
												FileUtil.deleteFile(cware1.getDownloadPath());
											}
										}
									}
								}
							}
						}.start();
						ToastHelper.showToast(context, "清理成功！");
					}
				});
			}
		});

		recoveryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty uid blocks the restore with a toast.
				if (StringUtil.isEmpty(UserSession.getUid())) {
					ToastHelper.showToast(context, "请在登录状态下操作！");
				} else {
					final ProgressDialog progressDialog = DialogFactory
							.createProgressDialog(context, "请耐心等待，数据恢复中...");
					// Not cancelable, so the user cannot dismiss it until the restore thread
					// closes it.
					progressDialog.setCancelable(false);
					progressDialog.show();
					new Thread() {
						@Override
						public void run() {
							DataRestorer.recover(context);
							messageHandler.sendEmptyMessage(100);
							progressDialog.cancel();
						}
					}.start();
				}
			}
		});
		clientMutualLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The client import screen opens only when a network is available; otherwise a
				// warning toast shows.
				if (NetworkUtil.isNetworkAvailable(context)) {
					Intent intent = new Intent(context, ClientImportActivity.class);
					context.startActivity(intent);
				} else {
					MessageUtil.showToastById(context.getApplicationContext(), MessageUtil.MessageLevel.WARNING, R.string.global_no_internet);
				}
			}
		});

		/**
		 * 默认播放类型
		 */
		defaultTypeLayout.setOnClickListener(new View.OnClickListener() {
			// Preselects index 0 (video) when play type is 0 and index 1 (audio) for any other
			// value. The chosen value comes back through messageHandler.
			public void onClick(View v) {
				if (DownloadConfig.getInstance().getPlayType() == 0) {
					new ChoiceDialog(context, new String[] { "视频", "音频", "取消" },
							new int[] { 0, 1, 2}, 0, messageHandler).show();
				} else {
					new ChoiceDialog(context, new String[] { "视频", "音频", "取消" },
							new int[] { 0, 1, 2}, 1, messageHandler).show();
				}

			}
		});
		pathLayout.setOnClickListener(new View.OnClickListener() {
			// Shared by searchStorageCards, which creates it, and searchHandler, which closes it.
			ProgressDialog progressDialog;
			// Runs on the main thread after a search. Fewer than two roots gives a toast and two
			// or more open the path dialog.
			Handler searchHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.cancel();
					}
					if (storagePaths.length < 2) {
						ToastHelper.showToast(context, "未能识别其他存储卡！");
					} else {
						try {
							showPathDialog();
						} catch (WindowManager.BadTokenException e) {
							e.printStackTrace();
						}
					}
				}
			};

			@Override
			public void onClick(View v) {
				// A null result does nothing. Exactly one root offers a wider search, and any
				// other length, including zero, opens the path dialog directly.
				storagePaths = StorageCardFinder.getInstance(context).getStoragePaths();
				if (storagePaths != null) {
					if (storagePaths.length == 1) {
						try {
							showSingleCardDialog();
						} catch (WindowManager.BadTokenException e) {
							e.printStackTrace();
						}
					} else {
						try {
							showPathDialog();
						} catch (WindowManager.BadTokenException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Offers to search for more cards. Cancel just closes it and 查找 starts
			// searchStorageCards.
			private void showSingleCardDialog() {
				new AlertDialog.Builder(context)
						.setTitle("只识别了一张存储卡")
						.setMessage("是否继续查找其他存储卡")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.cancel();
							}
						})
						.setPositiveButton("查找", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.cancel();
								searchStorageCards();
							}
						}).show();
			}

			// Shows a progress dialog, lets a background thread replace storagePaths with
			// StorageUtil.findStoragePaths, then posts message 0 to searchHandler.
			private void searchStorageCards() {
				this.progressDialog = new ProgressDialog(context);
				this.progressDialog.setMessage("正在查找...");
				this.progressDialog.show();
				new Thread() {
					@Override
					public void run() {
						storagePaths = StorageUtil.findStoragePaths();
						searchHandler.sendEmptyMessage(0);
					}
				}.start();
			}

			// Nothing is preselected (-1), and picking a root tries to make it the download
			// location. The neutral button searches again.
			private void showPathDialog() {
				new AlertDialog.Builder(context)
						.setTitle("请选择默认下载路径")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(storagePaths, -1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								Properties properties = ConfigLoader.getInstance().getProperties();
								String downloadPath = null;
								String filePath = null;
								// For example, root "/storage/ext" and a downloadpath property of
								// "dl" give "/storage/ext/dl". The nomedia path is built the same
								// way from its own property.
								String abs = storagePaths[i];
								boolean neededPermission = true;
								final String _backType = File.separator;

								downloadPath = abs + _backType
										+ properties.getProperty("downloadpath");
								filePath = abs + _backType + properties.getProperty("downloadnomediapath");
								FileUtil.createDir(downloadPath);
								FileUtil.createDir(filePath);
								// The root is rejected if the directory could not be created. On
								// API 19+ it is also rejected when the write test fails; canWrite
								// always runs, but its result only counts there.
								if (!new File(downloadPath).exists()) {
									neededPermission = false;
								} else if (!(StorageCardFinder.canWrite(downloadPath + "/" + "test"))
										&& (Build.VERSION.SDK_INT >= 19)) {
									neededPermission = false;
								}
								// On API 19+ it falls back to the package's
								// Android/data/.../files/ directory under the same root. Even if
								// that directory is still missing, the path is saved after a toast
								// asking the user to create it. Below API 19 the path becomes
								// null, which leads to the failure toast.
								if (!neededPermission) {
									if (Build.VERSION.SDK_INT >= 19) {
										downloadPath = abs + _backType + "Android/data/"
												+ context.getPackageName() + "/files/";
										try {
											// Asks for the app's external files directory and
											// creates it. Any exception, including a null result,
											// is caught so the fallback goes on.
											context.getExternalFilesDir(null)
													.mkdirs();
										} catch (Exception e) {
											e.printStackTrace();
										}
										FileUtil.createDir(downloadPath);
										if (!new File(downloadPath).exists()) {
											ToastHelper.showToast(context, "因Android 4.4以上版本限制，须手动创建" + downloadPath);
										}
									} else {
										downloadPath = null;
									}
								}
								// Only a non-empty path is saved to DownloadConfig, after which
								// the path and size views refresh.
								if (StringUtil.isNotEmpty(downloadPath)) {

									DownloadConfig.getInstance().setDownloadPath(downloadPath);
									updatePathViews();
								} else {
									ToastHelper.showToast(context, "修改下载路径失败！");
								}
								// Closes the dialog after every choice, whether it succeeded or
								// failed.
								dialogInterface.dismiss();
							}
						}).setNeutralButton("查找", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.cancel();
								searchStorageCards();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	/**
	 * 更新路径信息
	 */
	public void updatePathViews() {
		// Reads the path from DownloadStoragePath instead of the value just chosen. If it is empty
		// or missing, all views keep their old text.
		String path = DownloadStoragePath.getPath();
		if (StringUtil.isNotEmpty(path) && new File(path).exists()) {
			defaultPathText.setText(path);
			defaultSizeText.setText(StorageUtil.getAvailableSize(context, path));
			defaultSizeTotalText.setText(StorageUtil.getTotalSize(context, path));
			// The hint text shows only on API 19 and above.
			if (Build.VERSION.SDK_INT >= 19) {
				zhuText.setVisibility(View.VISIBLE);
			} else {
				zhuText.setVisibility(View.GONE);
			}
		}
	}


	public void updateImportPathViews() {
		// When external storage is mounted, the fallback is its root plus the zippath property;
		// otherwise it is empty. The string goes to AppPreference.getImportPath.
		String abs;
		if (StorageUtil.isSdCardMounted()) {
			abs = Environment.getExternalStorageDirectory().getPath() + File.separator
					+ ConfigLoader.getInstance().getProperties().getProperty("zippath");
		} else {
			abs = "";
		}
		String importPath = AppPreference.getInstance().getImportPath(abs);
		File file = new File(importPath);
		// Creates the directory if missing so the size queries below point at an existing path.
		if (!file.exists()) {
			file.mkdirs();
		}
		importPathText.setText(importPath);
		importSizeTotalText
				.setText(StorageUtil.getTotalSize(context, importPath));
		importSizeText.setText(StorageUtil.getAvailableSize(context, importPath));
	}

	/**
	 * The import row's click action comes from the caller, since this view sets none of its own.
	 */
	public void setOnImportClickListener(View.OnClickListener listener) {
		importLayout.setOnClickListener(listener);
	}

}
