/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the incoming intent to an IWXAPI
 * built with the app id from the config properties, and the SDK then calls onReq or onResp. Each
 * response notifies observers of callbackUri, shows a toast for its error code, logs the code and
 * closes the activity.
 */
package com.obdera.chinaacc.pad.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.util.MessageUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;
	public static Uri callbackUri = Uri.parse("content://observer/wxcallback");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, ConfigLoader.getInstance().getProperties().getProperty("wxappid"), false);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e("weibo", req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		int result;
		// This runs before the switch, so observers on this URI hear of every response, whatever
		// its outcome.
		getContentResolver().notifyChange(callbackUri, null);
		// In the WeChat SDK, 0 means success, -2 user cancel and -4 authorization denied; any
		// other code gets the generic failure toast.
		switch (resp.errCode) {
			case 0:
				MessageUtil.showToastById(this, MessageUtil.MessageLevel.SUCC, R.string.share_send_success);
				// result is used only in the log line below.
				result = R.string.wx_code_success;
				break;
			case -2:
				MessageUtil.showToastById(this, MessageUtil.MessageLevel.WARNING, R.string.share_cancel);
				result = R.string.wx_code_cancel;
				break;
			case -4:
				MessageUtil.showToastById(this, MessageUtil.MessageLevel.WARNING, R.string.share_non_authorized);
				result = R.string.wx_code_deny;
				break;
			default:
				MessageUtil.showToastById(this, MessageUtil.MessageLevel.WARNING, R.string.share_fail);
				result = R.string.wx_code_unknown;
				break;
		}
		Logger.info("WXEntryActivity--微信回调消息", "code" + resp.errCode + "result" + result);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return the new intent, and the api built in onCreate handles
		// it again.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
}
