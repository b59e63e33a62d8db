/*
 * Adds the payment page's report to the request params as "payInfo" and asks the shop's server,
 * through PayState, whether the payment has come in; the server's yes or no reaches the callback
 * as onVerifySuccess or onVerifyFailure.
 */
package com.obdera.pay;

import com.obdera.framework.net.request.RequestParams;

/** Checks with the shop's server that the payment a payment page reported has come in. */
public class PayResultVerifier {

	public interface VerifyCallback {
		void onVerifySuccess();

		void onVerifyFailure();
	}

	private final RequestParams params;
	private final String uid;
	private final VerifyCallback callback;

	public PayResultVerifier(RequestParams params, String uid, VerifyCallback callback) {
		this.params = params;
		this.uid = uid;
		this.callback = callback;
	}

	public void verify(String payInfo) {
		params.addParam("payInfo", payInfo);
		new PayState() {
			@Override
			void onAnswer(boolean paid) {
				// A network error or an answer that can't be read arrives here as paid false, so
				// it ends in onVerifyFailure.
				if (paid) {
					callback.onVerifySuccess();
				} else {
					callback.onVerifyFailure();
				}
			}
		}.ask(params, uid);
	}
}
