package com.obdera.pay;

import android.app.Activity;

import com.obdera.framework.net.request.RequestParams;

/**
 * Pays an order's amount through Alipay. The Alipay client is a payment service that isn't
 * rebuilt: the payment counts only when the shop's server says it has come in.
 */
public class AlipaySigner {

	public interface SignCallback {
		void onSignStart();

		void onSignPaySuccess();

		void onSignPayFailure();
	}

	private final RequestParams params;
	private SignCallback callback;

	public AlipaySigner(Activity activity, RequestParams params) {
		this.params = params;
	}

	public void setCallback(SignCallback callback) {
		this.callback = callback;
	}

	public void sign(String uid, String money) {
		// onSignStart comes before the request; a callback must be set first.
		callback.onSignStart();
		// The amount is added to the params passed in, so they carry it from then on.
		params.addParam("money", money);
		new PayState() {
			@Override
			void onAnswer(boolean paid) {
				if (paid) {
					callback.onSignPaySuccess();
				} else {
					callback.onSignPayFailure();
				}
			}
		}.ask(params, uid);
	}
}
