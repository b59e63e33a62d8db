package com.obdera.chinaacc.pad.shopping.params;

import com.obdera.framework.net.request.RequestParams;

/** The order of the user's selected classes. */
public class OrderParams extends RequestParams {

	public OrderParams(String uid, String orderCode) {
		super("SHOP_ORDER");
		addParam("uid", uid);
		// The order code is sent under the name selectCourse.
		addParam("selectCourse", orderCode);
	}
}
