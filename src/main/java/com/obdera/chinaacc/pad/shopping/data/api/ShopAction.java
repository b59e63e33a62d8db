package com.obdera.chinaacc.pad.shopping.data.api;

import com.obdera.framework.net.api.RequestAction;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop's requests: a course's introduction (its class tabs), the instalment payment page and
 * the state of a payment. Each names the site setting of its address.
 */
public enum ShopAction implements RequestAction {
	/**
	 * Each string names a setting in the site's configuration.
	 */
	Introduce("SHOP_INTRODUCE"), FQpay("SHOP_FQPAY"), PayState("SHOP_PAY_STATE");

	private final String property;
	/**
	 * Each constant is a single shared instance, so added params stay for every later use of that
	 * action.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	ShopAction(String property) {
		this.property = property;
	}

	public String getProperty() {
		return property;
	}

	@Override
	public void addParam(String key, String value) {
		params.put(key, value);
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}
}
