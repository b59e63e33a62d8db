package com.obdera.framework.net.url;

/**
 * A factory of the addresses and signed params of an area's requests (BaseUrlKey).
 */
public abstract class BaseUrlFactory {
}
