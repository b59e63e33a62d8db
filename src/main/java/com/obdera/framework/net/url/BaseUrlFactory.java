package com.obdera.framework.net.url;

import java.util.Map;

/**
 * Makes the addresses and the signed params of an app's requests.
 */
public abstract class BaseUrlFactory {

	public abstract String buildUrl(BaseUrlKey key);

	public abstract String buildPostUrl(BaseUrlKey key);

	public abstract Map<String, String> buildParams(BaseUrlKey key);
}
