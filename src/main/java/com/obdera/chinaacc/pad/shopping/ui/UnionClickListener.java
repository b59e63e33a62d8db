/*
 * Serves as the UnionPay click handler, launcher and result listener at once. A click starts a
 * payer for the session user and the order amount. startPaymentWithMode fetches the transaction
 * number and posts it to the payer's handler. Success or failure is then handed back to the order
 * activity.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.obdera.chinaacc.pad.shopping.api.CartApi;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.net.request.StringRequestTask;
import com.obdera.unionpay.UnionPayer;

/**
 * Pays the order through UnionPay: the transaction number comes from the shop (message 11, or
 * 10 when it fails), and the UnionPay plugin takes it from there.
 */
class UnionClickListener implements View.OnClickListener, UnionPayer.PaymentLauncher, UnionPayer.PayListener {

	private final OrderActivity activity;

	UnionClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UnionPayer payer = new UnionPayer(activity, this);
		payer.setPayListener(this);
		payer.startPay(UserSession.getUid(), activity.orderMoney, "");
	}

	@Override
	public void startPayment(Context context, Handler handler, String transtype, String tranNum) {
	}

	@Override
	public void startPaymentWithMode(Context context, final Handler handler, String uid, String money, String requrl) {
		// The handler is declared final so that the anonymous request task can post to it from its
		// callbacks.
		new StringRequestTask(0, CartApi.getTranNumUrl(uid, money), null) {
			@Override
			public void onSuccess(String json) {
				// The raw response body travels as the message object, for the payer to read.
				handler.obtainMessage(11, json).sendToTarget();
			}

			@Override
			public void onError(String error) {
				handler.obtainMessage(10).sendToTarget();
			}
		}.start();
	}

	@Override
	public void onSuccess() {
		activity.onPaySuccess();
	}

	@Override
	public void onFailure() {
		activity.onPayFailure();
	}

	@Override
	public void onCancel() {
	}
}
