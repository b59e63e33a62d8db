/*
 * Shows a course's class comparison as a row of tabs, each backed by its own web view. onCreate
 * sends a request built with the tutor id read in init. A reply with code "1" supplies a list of
 * page URLs, and buildTabs turns it into one title and one web view per URL, with the first tab
 * shown. The click listener, the chrome client and the progress bar share the tab arrays and
 * currentWebView. The index stored as each view's tag links a title to its web view, and only the
 * current view drives the progress bar.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.BaseModelActivity;
import com.obdera.chinaacc.pad.app.util.UrlHelper;
import com.obdera.chinaacc.pad.shopping.data.api.ShopAction;
import com.obdera.chinaacc.pad.shopping.data.api.ShopUrlFactory;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.api.RequestAction;
import com.obdera.framework.net.request.StringRequestTask;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastHelper;
import com.obdera.framework.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class shoppingIntroduceActivity extends BaseModelActivity {
	private ProgressBar progressBar;
	private WebView currentWebView;
	private WebView[] tabWebViews;
	private TextView[] tabTitles;
	private LinearLayout tabTitleLayout;
	private FrameLayout webContainer;
	private int tutorId;
	/**
	 * Holds the URLs from the last successful reply; buildTabs creates one tab per entry, in this
	 * order.
	 */
	private List<String> classUrls = new ArrayList<String>();;

	View.OnClickListener tabClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The tag is the Integer index set in buildTabs. Clicking tab 2 selects
			// tabWebViews[2], colours its title blue and hides every other view.
			int i = Integer.valueOf(v.getTag().toString());
			for (int j = 0; j < tabWebViews.length; j++) {
				if (j == i) {
					currentWebView = tabWebViews[j];
					int progress = currentWebView.getProgress();
					// A tab still loading, say at 40, shows the bar at 40; a finished tab hides
					// it.
					if (progress < 100) {
						progressBar.setProgress(progress);
						progressBar.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.GONE);
					}
					currentWebView.setVisibility(View.VISIBLE);
					tabTitles[j].setTextColor(getResources().getColor(R.color.blue));
				} else {
					tabTitles[j].setTextColor(getResources().getColor(R.color.gray));
					tabWebViews[j].setVisibility(View.INVISIBLE);
				}
			}
		}
	};

	WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Page titles replace the tab labels, matched through the same index tag. The checks
			// stop an index outside the title array from throwing.
			int i = Integer.valueOf(view.getTag().toString());
			if (tabTitles != null && tabTitles.length > i && tabTitles[i] != null) {
				tabTitles[i].setText(title);
			}
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Background tabs keep loading, but only the visible one moves the bar.
			if (currentWebView != null && currentWebView == view) {
				progressBar.setProgress(progress);
				if (progress >= 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
			super.onProgressChanged(view, progress);
		}
	};
	WebViewClient webViewClient = new WebViewClient() {

		// 拦截网页里的所有链接跳转，不在当前webview中加载
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true cancels every link navigation inside the tab pages, so each tab stays
			// on the URL it was given.
			return true;
		}
	};

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			shoppingIntroduceActivity.this.finish();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCourseIntro();
	}

	private void loadCourseIntro() {
		Logger.info("SHOP", "获取课程介绍");
		RequestAction shopActionName = ShopAction.Introduce;
		// tutorId is -1 when the intent carried no "tutorId", and that value is still sent.
		shopActionName.addParam("courseEduID", String.valueOf(tutorId));
		String CoursesParamValue = ShopUrlFactory.getInstance().getUrl(shopActionName);
		StringRequestTask helper = new StringRequestTask(0, CoursesParamValue, null) {

			@Override
			public void onSuccess(String josn) {
				List<String> urls = new ArrayList<String>();
				// An empty or null reply is ignored without any message.
				if(StringUtil.isNotNull(josn)){
					try {
						JSONObject object = new JSONObject(josn);
						// A reply without "code" throws JSONException, which is caught and printed
						// with no toast.
						String code = object.getString("code");
						if(code!=null && code.equals("1")){
							JSONArray array = object.getJSONArray("classURL");
							int length = array.length();
							JSONObject obj;

							for (int i = 0; i < length; i++) {
								obj = (JSONObject) array.get(i);
								// A missing "url" field throws JSONException and discards the
								// whole reply, leaving no tabs built.
								urls.add(obj.getString("url"));
							}
							if(urls!=null && urls.size()>0){
								classUrls.clear();
								classUrls.addAll(urls);
								buildTabs();
							}else {
								// A success reply with an empty list closes the screen after the
								// toast.
								ToastHelper.showToast(shoppingIntroduceActivity.this, "您好，该课程暂时没有班次对比");
								shoppingIntroduceActivity.this.finish();
							}
						}else {
							// getString throws when "msg" is absent, so that case ends in the
							// catch below without a toast.
							String msg = object.getString("msg");
							if(StringUtil.isNotNull(msg)){
								ToastHelper.showToast(shoppingIntroduceActivity.this, msg);
							}else {
								ToastHelper.showToast(shoppingIntroduceActivity.this, R.string.shopping_get_courses_fail);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(String error) {
				ToastHelper.showToast(shoppingIntroduceActivity.this, R.string.shopping_get_courses_fail);
			};

		};
		helper.start();
	}

	private void buildTabs() {
		if(classUrls!=null) {
			int length = classUrls.size();
			tabTitles = new TextView[length];
			tabWebViews = new WebView[length];
			LinearLayout.LayoutParams wlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			wlp.setMargins(10, 0, 10, 0);
			for (int i = 0; i < length; i++) {
				tabTitles[i] = new TextView(this);
				tabTitles[i].setTextSize(20);
				tabTitles[i].setGravity(Gravity.CENTER_VERTICAL);
				tabTitles[i].setTextColor(getResources().getColor(R.color.gray));
				tabTitles[i].setBackgroundResource(R.drawable.buy_tab_bg);
				tabTitles[i].setOnClickListener(tabClickListener);
				tabWebViews[i] = new WebView(this);
				tabTitleLayout.addView(tabTitles[i], wlp);
				// Inserting each view at index 0 reverses the child order. With three URLs the
				// children end up 2, 1, 0, so tab 0 is drawn on top.
				webContainer.addView(tabWebViews[i], 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				tabTitles[i].setTag(i);
				tabWebViews[i].setTag(i);
				tabWebViews[i].setWebChromeClient(webChromeClient);
				tabWebViews[i].setWebViewClient(webViewClient);
				tabWebViews[i].loadUrl(UrlHelper.replaceHttp2Https(classUrls.get(i)));
				// Only the first tab starts visible and becomes currentWebView; the rest load
				// while invisible.
				if (i != 0) {
					tabWebViews[i].setVisibility(View.INVISIBLE);
				} else {
					currentWebView = tabWebViews[i];
					tabTitles[i].setTextColor(getResources().getColor(R.color.blue));
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the current tab's history first and closes the screen only when that
		// tab has none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && currentWebView != null && currentWebView.canGoBack()) {
			currentWebView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.shopping_introduce);
	}

	@Override
	protected void init() {
		tutorId = getIntent().getIntExtra("tutorId", -1);
	}

	@Override
	protected void findViews() {
		mTitleBar.getTitleView().setText("课程介绍");
		mTitleBar.getLeftButton().setText("返回");
		mTitleBar.getRightButton().setVisibility(View.GONE);
		ViewUtil.setTouchPadding(mTitleBar.getLeftButton(), 0, 0, 0, 100);
		tabTitleLayout = (LinearLayout) findViewById(R.id.web_title);
		webContainer = (FrameLayout) findViewById(R.id.web_content);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListeners() {
		mTitleBar.getLeftButton().setOnClickListener(backClickListener);
	}

	@Override
	protected void handleMessage() {
	}

	@Override
	protected void release() {
	}
}
