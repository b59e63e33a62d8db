/*
 * Uploads an avatar in two steps on a new background thread. First, the file named in the JSON
 * params goes to the image server through ImageUploader. Then the url parsed from that answer is
 * sent as uploadUrl through the User_Load request. Only a code of "1" from that request counts as
 * success; any exception or other code ends in onFail. onPreUpload runs on the calling thread
 * before the thread starts, and the callback runs on the main thread through a main-looper
 * Handler.
 */
package com.obdera.chinaacc.pad.avatar.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obdera.chinaacc.pad.app.net.url.AppUrlFactory;
import com.obdera.chinaacc.pad.app.net.url.UrlKey;
import com.obdera.chinaacc.pad.app.view.ResultCallback;
import com.obdera.chinaacc.pad.faqNew.callback.ProgressListener;
import com.obdera.chinaacc.pad.faqNew.upload.ImageUploader;
import com.obdera.framework.net.request.http.UrlTask;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StringUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 上传头像：图片先传到图片服务器，得到的地址再通过User_Load记为用户的头像。结果在主线程回调，成功时为头像地址
 */
public abstract class UploadAvatarTask {

	private final ResultCallback<String> callback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UploadAvatarTask(Context context, ResultCallback<String> callback) {
		this.callback = callback;
	}

	public abstract void onPreUpload();

	public void upload(final String uploadParams) {
		onPreUpload();
		new Thread() {
			@Override
			public void run() {
				String avatarUrl = null;
				try {
					// uploadParams is a JSON string with uid and path keys, such as
					// AvatarHelper.buildUploadParams produces.
					JSONObject params = new JSONObject(uploadParams);
					Properties properties = ConfigLoader.getInstance().getProperties();
					Map<String, String> fields = new HashMap<String, String>();
					fields.put("uid", params.getString("uid"));
					fields.put("fileServerUrl", properties.getProperty("imageapi") + properties.getProperty("FAQ_UPLOAD_IMAGE"));
					// The one-element array lets the anonymous callback hand back the server's
					// answer. It is read as soon as uploadImage returns; if onSuccess has not set
					// it by then, parsing null throws and the task reports failure.
					final String[] answer = new String[1];
					ImageUploader.uploadImage(params.getString("path"), fields, new ProgressListener<Long>() {
						@Override
						public void onProgress(Long progress, int part) {
						}
					}, new com.obdera.chinaacc.pad.faqNew.callback.ResultCallback<String>() {
						@Override
						public void onSuccess(String response) {
							answer[0] = response;
						}

						@Override
						public void onFailure() {
						}
					});
					String imageUrl = new JSONObject(answer[0]).getString("url");
					// The image url is put on the User_Load key before that key's url and params
					// are built.
					UrlKey.User_Load.putParam("uploadUrl", imageUrl);
					String url = StringUtil.buildUrl(AppUrlFactory.getInstance().buildUrl(UrlKey.User_Load),
							AppUrlFactory.getInstance().buildParams(UrlKey.User_Load));
					if ("1".equals(new JSONObject(new UrlTask(url).load()).optString("code"))) {
						avatarUrl = imageUrl;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy for the posted Runnable; null here means some step failed.
				final String result = avatarUrl;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							callback.onSuccess(result);
						} else {
							callback.onFail("上传失败");
						}
					}
				});
			}
		}.start();
	}
}
