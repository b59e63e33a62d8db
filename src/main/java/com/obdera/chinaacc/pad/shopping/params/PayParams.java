package com.obdera.chinaacc.pad.shopping.params;

import com.obdera.framework.net.request.RequestParams;

/** Where the payment library asks whether the user's payment has come in. */
public class PayParams extends RequestParams {

	public PayParams() {
		super("SHOP_PAY_STATE");
		// The platform source is fixed at 7, as ShopUrlFactory sends it.
		addParam("platformSource", "7");
	}
}
