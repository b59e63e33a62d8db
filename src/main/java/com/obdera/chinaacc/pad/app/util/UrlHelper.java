/*
 * Rewrites http URLs to https for hosts listed in the stored "https" preference. buildUrl,
 * formatUrl and process all return replaceHttp2Https of their argument unchanged.
 */
package com.obdera.chinaacc.pad.app.util;

import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.net.task.RawTask;
import com.obdera.chinaacc.pad.app.net.url.UrlKey;
import com.obdera.framework.net.task.BaseTask;
import com.obdera.framework.net.task.TaskCallback;
import com.obdera.framework.net.task.TaskResult;
import com.obdera.framework.log.Logger;
import com.obdera.startup.util.StartupPreference;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlHelper {

    private static final String TAG = UrlHelper.class.getSimpleName();

    public static String replaceHttp2Https(String webUrl) {
        if (!TextUtils.isEmpty(webUrl)) {
            try {
                URL url = new URL(webUrl);
                String host = url.getHost();
                Logger.debug(TAG, "replaceHttp2Https: webUrl == " + webUrl);
                Logger.debug(TAG, "replaceHttp2Https: host == " + host);
                // The list is read from preferences on every call; an empty or missing value
                // leaves every URL unchanged.
                String allowDomains = StartupPreference.getInstance().getString("https", "");
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(allowDomains) && allowDomains.contains(host)) {
                    String[] split = webUrl.split("://");
                    // Only a scheme written exactly as lower-case "http" is rewritten; an https
                    // URL is returned as it is.
                    if (split.length > 1 && TextUtils.equals(split[0], "http")) {
                        webUrl = "https" + "://" + split[1];
                        Logger.debug(TAG, "replaceHttp2Https: replacedUrl == " + webUrl);
                    }
                }
            } catch (MalformedURLException e) {
                // An unparseable URL is returned unchanged.
                e.printStackTrace();
            }
        }
        return webUrl;
    }

    public static String buildUrl(String webUrl) {
        return replaceHttp2Https(webUrl);
    }

    public static String formatUrl(String webUrl) {
        return replaceHttp2Https(webUrl);
    }

    public static String process(String webUrl) {
        return replaceHttp2Https(webUrl);
    }

    public static void loadAllowDomains() {
        // Requests the allow-domain list; this callback ignores the result.
        BaseTask task = new RawTask(UrlKey.Get_Allow_domain, new TaskCallback() {
            @Override
            public void onResult(TaskResult result) {
                //do nothing
            }
        });
        task.execute();
    }
}
