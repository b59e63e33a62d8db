package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's response (see WXAPIFactory): its error code, 0 for success.
 */
public class BaseResp {

	public int errCode;
}
