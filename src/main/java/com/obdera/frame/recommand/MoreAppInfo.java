package com.obdera.frame.recommand;

/**
 * 推荐应用信息
 */
public class MoreAppInfo {
}
