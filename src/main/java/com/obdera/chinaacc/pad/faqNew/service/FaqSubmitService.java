/*
 * onStartCommand marks the send state "1" in the faq preferences and runs submit on its own
 * thread. It then broadcasts the code and message that submit returns, and stops only this start.
 * submit works in three stages, and each can end early with code "0" and a reason: picture
 * uploads, the optional voice upload, then the question form itself. Every upload answer goes
 * through urlOf, so an address counts only when the server answered code "1".
 */
package com.obdera.chinaacc.pad.faqNew.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.faqNew.bean.AskInfo;
import com.obdera.chinaacc.pad.faqNew.callback.ProgressListener;
import com.obdera.chinaacc.pad.faqNew.callback.ResultCallback;
import com.obdera.chinaacc.pad.faqNew.http.MultipartUploader;
import com.obdera.chinaacc.pad.faqNew.net.api.FaqApi;
import com.obdera.chinaacc.pad.faqNew.net.api.RequestBuilder;
import com.obdera.chinaacc.pad.faqNew.upload.ImageUploader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sends a question ("askInfo") off the main thread: each picture to the file server (progress as
 * "com.obdera.faq.progress"), the voice note, then the question with the addresses they got. The
 * outcome goes out as "com.obdera.faq.submit": code "1" with the answer time in msg, else the
 * reason.
 */
public class FaqSubmitService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// The caller must put an AskInfo under "askInfo"; submit reads its fields directly.
		final AskInfo ask = (AskInfo) intent.getSerializableExtra("askInfo");
		FaqSubmitHelper.updateState("1");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] result = submit(ask);
				sendBroadcast(new Intent("com.obdera.faq.submit").putExtra("code", result[0]).putExtra("msg", result[1]));
				// stopSelf(startId) stops the service only if no later start has arrived, so a
				// second question sent meanwhile keeps it running.
				stopSelf(startId);
			}
		}, "FaqSubmitService").start();
		// Not sticky: if the process is killed, the system does not restart the service to resend
		// the question.
		return START_NOT_STICKY;
	}

	private String[] submit(AskInfo ask) {
		RequestBuilder builder = new RequestBuilder();
		final List<String> imageUrls = new ArrayList<String>();
		// A null picture list counts as no pictures, so both the loop and the count check below
		// see zero.
		List<String> images = ask.getImagePaths() == null ? Collections.<String>emptyList() : ask.getImagePaths();
		for (String path : images) {
			// Each picture's upload gets the image upload parameters, plus the upload address
			// under "fileServerUrl".
			Map<String, String> fields = builder.getParams(FaqApi.FAQ_UPLOAD_IMAGE);
			fields.put("fileServerUrl", builder.getUrl(FaqApi.FAQ_UPLOAD_IMAGE));
			ImageUploader.uploadImage(path, fields, new ProgressListener<Long>() {
				@Override
				public void onProgress(Long progress, int part) {
					sendBroadcast(new Intent("com.obdera.faq.progress").putExtra("progress", progress));
				}
			}, new ResultCallback<String>() {
				@Override
				public void onSuccess(String response) {
					// An upload answer without code "1" still adds an entry, because urlOf gives
					// "", and the check below catches it; onFailure adds nothing, which the count
					// catches.
					imageUrls.add(urlOf(response));
				}

				@Override
				public void onFailure() {
				}
			});
		}
		// Example: three pictures, two answered with addresses and one with code "0", leave two
		// addresses and "" in the list, so the picture failure is returned.
		if (imageUrls.size() < images.size() || imageUrls.contains("")) {
			return new String[] { "0", "图片上传失败" };
		}
		String voiceUrl = "";
		// The voice note is uploaded only when voiceState is "1"; otherwise voiceUrl goes into the
		// form as "".
		if ("1".equals(ask.getVoiceState())) {
			voiceUrl = urlOf(MultipartUploader.uploadAudio(builder.getUrl(FaqApi.FAQ_UPLOAD_VOICE),
					builder.getParams(FaqApi.FAQ_UPLOAD_VOICE), ask.getVoicePath()));
			if (voiceUrl.isEmpty()) {
				return new String[] { "0", "语音上传失败" };
			}
		}
		Map<String, String> question = builder.getParams(FaqApi.FAQ_SUBMIT);
		question.put("boardID", String.valueOf(ask.getBoardId()));
		question.put("classID", String.valueOf(ask.getClassId()));
		question.put("courseID", String.valueOf(ask.getCourseId()));
		question.put("title", ask.getTitle());
		question.put("content", ask.getContent());
		question.put("voiceState", String.valueOf(ask.getVoiceState()));
		question.put("voiceUrl", voiceUrl);
		// Addresses are joined with commas in the order they were added; with no pictures the
		// field is empty.
		question.put("imageUrls", TextUtils.join(",", imageUrls));
		try {
			// The question is posted as a multipart form with no files; any exception in the
			// upload or the parsing becomes the network failure message below.
			JSONObject answer = new JSONObject(String.valueOf(MultipartUploader.uploadImages(builder.getUrl(FaqApi.FAQ_SUBMIT),
					question, Collections.<String>emptyList())));
			// On code "1" the answer time travels back as msg; otherwise msg carries the server's
			// message, or the default when it sent none.
			return "1".equals(answer.optString("code")) ? new String[] { "1", answer.optString("answerTime") }
					: new String[] { "0", answer.optString("msg", "提问失败") };
		} catch (Exception e) {
			return new String[] { "0", "提问失败，请检查网络" };
		}
	}

	/** The address in an upload's answer {"code":"1","url":...}, or "" when it has none. */
	public static String urlOf(String response) {
		try {
			JSONObject answer = new JSONObject(response);
			return "1".equals(answer.optString("code")) ? answer.optString("url") : "";
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only by start intents.
		return null;
	}
}
