package com.obdera.baseui.activity.views;

/**
 * The title bar above a screen's content;
 * a screen hands one to BaseActivity, or null for none.
 */
public abstract class BaseTitleBar {
}
