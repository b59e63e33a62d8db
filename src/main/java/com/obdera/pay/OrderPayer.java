package com.obdera.pay;

import android.content.Context;

import com.obdera.framework.net.request.RequestParams;

/**
 * Pays an order that costs nothing more (the account covers it): the payment counts only when
 * the server says it has come in.
 */
public class OrderPayer {

	public interface PayCallback {
		void onPayStart();

		void onPaySuccess();

		void onPayFailure();
	}

	private final RequestParams params;
	private PayCallback callback;

	public OrderPayer(Context context, RequestParams params) {
		this.params = params;
	}

	public void setCallback(PayCallback callback) {
		this.callback = callback;
	}

	public void pay(String uid) {
		// Start is reported before asking; the callback must be set first.
		callback.onPayStart();
		// onAnswer's flag alone decides success or failure.
		new PayState() {
			@Override
			void onAnswer(boolean paid) {
				if (paid) {
					callback.onPaySuccess();
				} else {
					callback.onPayFailure();
				}
			}
		}.ask(params, uid);
	}
}
