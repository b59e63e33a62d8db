/*
 * Shows the current user's avatar in an ImageView, trying a small in-memory map first, then the
 * file cache in BitmapManager, then a Volley ImageRequest. A default drawable is set first, so the
 * view shows something while the later sources are tried. Memory-cache keys join the user id and
 * the avatar URL. Before each insert the map is emptied if it holds more than ten entries.
 * Exceptions and OutOfMemoryError are caught and printed rather than thrown.
 */
package com.obdera.chinaacc.pad.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.BitmapManager;
import com.obdera.framework.util.NetworkUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图像加载的类：内存缓存，文件缓存（BitmapManager），网络
 */
public abstract class ImageLoader2 {

	// 内存缓存，超过10个时清空
	private static Map<String, Bitmap> imageCache = new LinkedHashMap<>();

	/**
	 * Returns at once; a network fetch completes later in onResponse, which replaces whatever
	 * bitmap was shown by then.
	 */
	public static void loadAvatar(final Context context, final ImageView ivHead) {
		try {
			// 设置默认图片
			Bitmap defaultBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.headsculpture);
			setBitmapSafely(ivHead, defaultBm);
			String userid = UserSession.getUserId();
			String url = AppConfig.getInstance().getHeadImageUrl(userid);
			Log.d("ImageUtil", "url=" + url);
			// 图片url应该不重复，最好包含userid前缀
			Bitmap bm = imageCache.get(UserSession.getUserId() + url);
			if (null == bm) {
				Bitmap bmFromSDCard = null;
				// url存在
				if (!TextUtils.isEmpty(url)) {
					// 从BitmapManager中获取Bitmap（文件缓存）
					try {
						// An OutOfMemoryError while reading the file counts as a miss and falls
						// through to the network path.
						bmFromSDCard = BitmapManager.getInstance().load(url, context);
					} catch (OutOfMemoryError e2) {
						bmFromSDCard = null;
						e2.printStackTrace();
					}
					// 本地缓存不为空
					if (null != bmFromSDCard) {
						Log.d("ImageUtil", "get from file cache");
						setBitmapSafely(ivHead, bmFromSDCard);
						// 清除memorycache
						trimCacheIfNeeded();
						imageCache.put(UserSession.getUserId() + url, bmFromSDCard);
					} else {// 本地缓存为null
								  // 来自网络的图片, 存在网络URL,验证网络是否正常
						if (NetworkUtil.isNetworkAvailable(context) && url.startsWith("http")) {
							// 设置ImageRequest
							final String finalUrl = url;
							// Passing 0 for both maximum width and height makes Volley decode at
							// full size; RGB_565 uses two bytes per pixel.
							ImageRequest imageRequest = new ImageRequest(
								finalUrl, new Response.Listener<Bitmap>() {
									// 图像下载好后
										@Override
										public void onResponse(Bitmap bitmap) {
											if (null != bitmap) {
												Log.d("ImageUtil", "get from Net");
												setBitmapSafely(ivHead, bitmap);
												
												//写入到文件缓存里
												BitmapManager.getInstance().save(finalUrl, bitmap, context);
												
												// 清除memory缓存
												trimCacheIfNeeded();
												// 重新设置
												imageCache.put(UserSession.getUserId() + finalUrl, bitmap);
											}
										}
									}, 0, 0, Bitmap.Config.RGB_565,
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(final VolleyError error) {
										// A failed download leaves the default image set earlier
										// in place.
										Log.d("ImageUtil", "onErrorResponse");
									}
								});
							BaseApplication.getInstance().addToRequestQueue(imageRequest);
						}
					}
				}
			} else {// 内存缓存不为null
				Log.d("ImageUtil", "get from memory cache");
				setBitmapSafely(ivHead, bm);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e3) {
			e3.printStackTrace();
		}
	}
	
	/**
	 * Trimming runs before each put, so the map peaks at eleven entries: at ten nothing is cleared
	 * and the put makes eleven, and the next insert clears all and leaves one.
	 */
	private static void trimCacheIfNeeded() {
	    int MAX_SIZE = 10;
	    if (imageCache.size() > MAX_SIZE) {
	    	release();
	    }
	}
	
	private static void setBitmapSafely(ImageView imageView, Bitmap bitmap) {
		try {
			imageView.setImageBitmap(bitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * 清除内存缓存
	 */
	public static void release(){
		// Only drops the map's references; bitmaps already set on views stay shown.
		imageCache.clear();
	}

}
