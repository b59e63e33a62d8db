package com.obdera.frame.activity;

/**
 * 带有标题栏的activity
 */
public abstract class BaseTitleActivity extends BaseActivity {
}
