package com.obdera.chinaacc.pad.shopping.util;

import android.content.Context;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.shopping.data.api.ShopAction;
import com.obdera.chinaacc.pad.shopping.data.api.ShopUrlFactory;
import com.obdera.framework.net.request.StringRequestTask;
import com.obdera.framework.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What follows a payment page: the server, not the page, says whether the user has paid; only
 * then does the user count as having bought courses.
 */
public class PayHelper {

	public static void onPayFinished(final Context context) {
		new StringRequestTask(0, ShopUrlFactory.getInstance().getUrl(ShopAction.PayState), null) {
			@Override
			public void onSuccess(String json) {
				try {
					// Only a "paid" field of exactly "1" counts as paid. A missing field or any
					// other value sets purchased to false.
					boolean paid = "1".equals(new JSONObject(json).optString("paid"));
					UserSession.setPurchased(paid);
					ToastHelper.showToast(context, paid ? "支付成功" : "尚未收到付款");
				} catch (JSONException e) {
					// Unparsable json is reported like a failed request and leaves the purchased
					// flag unchanged.
					onError(e.toString());
				}
			}

			@Override
			public void onError(String error) {
				ToastHelper.showToast(context, "支付结果查询失败");
			}
		}.start();
	}
}
