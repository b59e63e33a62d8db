package com.obdera.baseui.activity.views;

/**
 * The error view that replaces a screen's content;
 * a screen hands one to BaseActivity, or null for none.
 */
public abstract class BaseErrorView {
}
