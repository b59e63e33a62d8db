/*
 * Overrides the upload step that QuestionUploadTask runs on its own thread. The picture is sent
 * first, and the question is submitted only if the upload yields an address, which then goes in
 * its imageUrl field. params[0] holds the picture's extra upload fields and params[1] the page's
 * params, so execute must be given both.
 */
package com.obdera.med.pad.faq.net;

import android.content.Context;
import android.os.Handler;

import com.obdera.chinaacc.pad.faqNew.callback.ProgressListener;
import com.obdera.chinaacc.pad.faqNew.callback.ResultCallback;
import com.obdera.chinaacc.pad.faqNew.net.api.FaqApi;
import com.obdera.chinaacc.pad.faqNew.net.api.RequestBuilder;
import com.obdera.chinaacc.pad.faqNew.service.FaqSubmitService;
import com.obdera.chinaacc.pad.faqNew.upload.ImageUploader;
import com.obdera.med.pad.faq.entity.Question;

import java.util.Map;

/**
 * Sends a question with its picture: the picture goes to the faq's file server first (the app's
 * ImageUploader, with the upload fields given), then the question with the address it got.
 */
public class QuestionImageUploadTask extends QuestionUploadTask {

	private final String imagePath;

	public QuestionImageUploadTask(Context context, Handler handler, String imagePath, Question question) {
		super(context, handler, question);
		this.imagePath = imagePath;
	}

	@Override
	protected String upload(Map<String, String>[] params) {
		RequestBuilder builder = new RequestBuilder();
		Map<String, String> fields = builder.getParams(FaqApi.FAQ_UPLOAD_IMAGE);
		// The caller's fields are laid over the builder's, so on a shared key the caller's value
		// wins.
		fields.putAll(params[0]);
		fields.put("fileServerUrl", builder.getUrl(FaqApi.FAQ_UPLOAD_IMAGE));
		// A one-element array lets the callback store the address; it is read right after
		// uploadImage returns.
		final String[] imageUrl = { "" };
		ImageUploader.uploadImage(imagePath, fields, new ProgressListener<Long>() {
			@Override
			public void onProgress(Long progress, int part) {
			}
		}, new ResultCallback<String>() {
			@Override
			public void onSuccess(String response) {
				imageUrl[0] = FaqSubmitService.urlOf(response);
			}

			@Override
			public void onFailure() {
			}
		});
		// An empty address, left by onFailure or by an empty result from urlOf, gives the reason
		// 图片上传失败, and the question is not sent.
		return imageUrl[0].isEmpty() ? "图片上传失败" : submit(imageUrl[0], params[1]);
	}
}
