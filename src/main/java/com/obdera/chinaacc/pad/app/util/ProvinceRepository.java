/*
 * Loads the province list for area selection from the server and keeps the latest good result in
 * areaList. loadAreaInfo only checks whether the cached area file has content, then picks one of
 * two requests: fetchAreaInfoFallback with task mode 2 when it does, or fetchAreaInfo with mode 0
 * when it does not. Both requests report through the same ResultCallback steps: onLoadStart, then
 * either onSuccess with a non-empty list or onFail with a message. The cached text itself is never
 * parsed here.
 */
package com.obdera.chinaacc.pad.app.util;

import com.obdera.chinaacc.pad.app.cache.CacheWriter;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.model.Province;
import com.obdera.chinaacc.pad.app.parser.AreaInfoParser;
import com.obdera.chinaacc.pad.app.net.task.ProfileTask;
import com.obdera.chinaacc.pad.app.net.url.UrlKey;
import com.obdera.chinaacc.pad.app.view.ResultCallback;
import com.obdera.framework.net.task.BaseTask;
import com.obdera.framework.net.task.TaskCallback;
import com.obdera.framework.net.task.TaskResult;
import com.obdera.framework.util.NetworkUtil;

import java.util.List;

public abstract class ProvinceRepository {

    /**
     * Written only when a request returns a non-empty list; it stays null until the first success
     * and is shared by all callers.
     */
    public static List<Province> areaList;


    /**
     * 加载地区信息
     */
    public static void loadAreaInfo(Context context, final ResultCallback<List<Province>> callback) {
        String cacheKey = AreaInfoParser.cacheKey;
        // Same folder as ConfigLoader.load: the files directory plus the app folder for
        // AreaInfoParser.cacheName, without the session prefix.
        String cacheFolder = CacheWriter.getFilesDirectory() + CacheWriter.getAppDirectory(AreaInfoParser.cacheName);
        // 获取缓存数据
        String cacheInfos = CacheWriter.readFile(cacheKey, cacheFolder);
        // 有缓存数据
        if (!TextUtils.isEmpty(cacheInfos)) {
            // With a cached file, the request in fetchAreaInfoFallback runs with mode 2 and reports
            // empty or failed results through onFail.
            fetchAreaInfoFallback(context,callback);
        }else {
            fetchAreaInfo(context, callback);
        }
    }

    /**
     * 配置文件获取地区数据失败，则采取接口获取
     */
    public static void fetchAreaInfo(Context context, final ResultCallback<List<Province>> callback) {
        try {
            String cacheKey = AreaInfoParser.cacheKey;
            // The cache is read again here, so when the cache file has content a direct call does
            // nothing at all, not even a callback.
            String cacheFolder = CacheWriter.getFilesDirectory() + CacheWriter.getAppDirectory(AreaInfoParser.cacheName);
            // 获取缓存数据
            String cacheInfos = CacheWriter.readFile(cacheKey, cacheFolder);
            // 配置文件也为空，则重新获取
            if (TextUtils.isEmpty(cacheInfos)) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    // 获取服务器地区信息
                    if (callback != null) {
                        callback.onLoadStart();
                    }
                    BaseTask<Province> task = new ProfileTask(UrlKey.Get_AreaInfo, new TaskCallback<Province>() {
                        @Override
                        public void onResult(TaskResult<Province> result) {
                            if (result.isSuccess()) {
                                List<Province> data = result.getData();
                                // A successful response with no provinces is still reported as a
                                // failure, and areaList keeps its previous value.
                                if (data == null || data.isEmpty()) {
                                    if (callback != null) {
                                        callback.onFail("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
                                    }
                                } else {
                                    //缓存
                                    areaList = data;
                                    if (callback != null) {
                                        callback.onSuccess(data);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail("\u670d\u52a1\u5668\u5f02\u5e38");
                                }
                            }
                        }
                    });
                    // The two requests differ only in this mode value: 0 here and 2 in
                    // fetchAreaInfoFallback.
                    task.setModes(new int[]{0});
                    task.execute();
                } else {
                    // Offline, onFail is called without a null check, so callback must be non-null
                    // on this path; onLoadStart is not sent first.
                    callback.onFail("\u8bf7\u8fde\u63a5\u7f51\u7edc");
                }
            }
        } catch (Exception e) {
            // Exceptions thrown while setting up the request are printed and swallowed, so the
            // callback may never be called.
            e.printStackTrace();
        }
    }


    /**
     * 先通过接口获取地区数据，失败时回调 onFail
     */
    private static void fetchAreaInfoFallback(Context context, final ResultCallback<List<Province>> callback) {
        // Unlike fetchAreaInfo, this makes no network or cache check, so the request is always
        // started.
        try {
            if (callback != null) {
                callback.onLoadStart();
            }
            BaseTask<Province> task = new ProfileTask(UrlKey.Get_AreaInfo, new TaskCallback<Province>() {
                @Override
                public void onResult(TaskResult<Province> result) {
                    if (result.isSuccess()) {
                        List<Province> data = result.getData();
                        if (data == null || data.isEmpty()) {
                            if (callback != null) {
                                callback.onFail("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
                            }
                        } else {
                            //缓存
                            areaList = data;
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail("\u670d\u52a1\u5668\u5f02\u5e38");
                        }
                    }
                }
            });
            task.setModes(new int[]{2});
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
