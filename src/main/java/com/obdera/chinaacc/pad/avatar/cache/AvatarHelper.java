/*
 * A lazily created singleton that builds the JSON parameters for an avatar upload, saves a bitmap
 * through BitmapManager under its url, and clears ImageLoader2's memory.
 */
package com.obdera.chinaacc.pad.avatar.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.obdera.chinaacc.pad.app.image.ImageLoader2;
import com.obdera.chinaacc.pad.app.util.BitmapManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 头像：上传的参数（用户，以及裁剪页为该用户保存的图片），上传后按头像地址缓存图片
 */
public class AvatarHelper {

	private static AvatarHelper instance;

	public static synchronized AvatarHelper getInstance() {
		if (instance == null) {
			instance = new AvatarHelper();
		}
		return instance;
	}

	public JSONObject buildUploadParams(String uid, Context context) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("uid", uid);
		// This is files/avatar/<uid>.jpg, the place ImageHelper.saveImage writes to, so the
		// picture has to be saved there before these params are used.
		params.put("path", new File(new File(context.getFilesDir(), "avatar"), uid + ".jpg").getPath());
		return params;
	}

	public void cacheAvatar(String url, Bitmap bitmap, Context context) {
		BitmapManager.getInstance().save(url, bitmap, context);
	}

	/**
	 * 清掉内存里的旧头像，各处头像按新地址重新加载
	 */
	public void updateLocalAvatar(String uid, Context context) {
		ImageLoader2.release();
	}
}
