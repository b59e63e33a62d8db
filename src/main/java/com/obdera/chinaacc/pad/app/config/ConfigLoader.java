/*
 * Serves the cached area data file as a raw string through the inherited callback, with no network
 * request.
 */
package com.obdera.chinaacc.pad.app.config;

import com.obdera.chinaacc.pad.app.parser.AreaInfoParser;
import com.obdera.chinaacc.pad.app.cache.CacheWriter;
import com.obdera.framework.net.request.loader.BaseLoader;
import com.obdera.framework.net.url.BaseUrlKey;
import com.obdera.framework.util.StringUtil;

/**
 * 对地区教学点数据的加载类
 * 
 */
public class ConfigLoader extends BaseLoader {

	public ConfigLoader(BaseUrlKey urlType) {
	}

	@Override
	public void load() {
		// 获取缓存数据
		String cacheKey = AreaInfoParser.cacheKey;
		// This folder uses AreaInfoParser.cacheName without the session prefix, the same folder
		// ProvinceRepository reads.
		String cacheFolder = CacheWriter.getFilesDirectory()
				+ CacheWriter.getAppDirectory(AreaInfoParser.cacheName);
		String cacheInfos = "";
		try {
			cacheInfos = CacheWriter.readFile(cacheKey, cacheFolder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 有缓存数据
		if (!StringUtil.isEmpty(cacheInfos)) {
			callback.onSuccess(cacheInfos);
		} else {
			// An empty or missing cache always ends in onFailure.
			callback.onFailure("");
		}

	}
}
