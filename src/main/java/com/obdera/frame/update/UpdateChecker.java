package com.obdera.frame.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obdera.framework.net.request.StringRequestTask;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the site's update address whether a newer version than the running one is out. A newer
 * version is offered in a dialog whose button opens its download address; otherwise, unless the
 * check runs silently, the user is told that this version is the newest or that the check failed.
 */
public class UpdateChecker {

	private final Context context;
	private final boolean silent;

	public UpdateChecker(Context context, boolean silent) {
		this.context = context;
		this.silent = silent;
	}

	public void checkUpdate() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", AppUtil.getVersionName(context));
		params.put("platformSource", "7");
		new StringRequestTask(0, StringUtil.buildUrl(AppUtil.getUpdateUrl(context), params), null) {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject answer = new JSONObject(response);
					// Only code "1" means a newer version; any other code counts as up to date,
					// not as a failure.
					if ("1".equals(answer.optString("code"))) {
						offer(answer.optString("version"), answer.optString("info"), answer.optString("url"));
					} else if (!silent) {
						ToastHelper.show(context, "当前已是最新版本");
					}
				} catch (JSONException e) {
					// An unparseable answer is treated like a network failure: a toast unless the
					// check is silent.
					onError(e.toString());
				}
			}

			@Override
			public void onError(String error) {
				if (!silent) {
					ToastHelper.show(context, "检查更新失败，请稍后再试");
				}
			}
		}.start();
	}

	private void offer(String version, String info, final String url) {
		// The dialog uses the given context, which must be an Activity for the dialog to show.
		new AlertDialog.Builder(context).setTitle("发现新版本 " + version).setMessage(info)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the download address in whatever app handles ACTION_VIEW for it.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
