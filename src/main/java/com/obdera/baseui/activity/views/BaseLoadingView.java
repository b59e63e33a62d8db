package com.obdera.baseui.activity.views;

/**
 * The loading view shown over a screen's content;
 * a screen hands one to BaseActivity, or null for none.
 */
public abstract class BaseLoadingView {
}
