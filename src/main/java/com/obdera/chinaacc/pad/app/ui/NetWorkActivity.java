/*
 * Shows one of three panels in a screen whose width is set from the launching intent: a
 * device-info list, a file list, or a network check in a WebView. The "cmd" extra chooses the
 * panel. For the network check, a background thread resolves two host names, then signals a
 * main-thread Handler, which builds a signed log URL from the addresses and loads it. The
 * WebViewClient passes video and zip links to other apps, loads all other links in place, and
 * shows an animated loading image while a page loads.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.util.UrlHelper;
import com.obdera.chinaacc.pad.app.view.filebrowser.DeviceInfoController;
import com.obdera.chinaacc.pad.app.view.filebrowser.FileListController;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;

import java.net.InetAddress;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络检测、文件管理与设备信息界面
 */
public class NetWorkActivity extends BaseActivity {
    /**
     * Values for the "cmd" extra; any other value shows none of the three panels.
     */
    public static int MODE_NETWORK = 0, MODE_FILE = 1, MODE_DEVICE = 2;
    private TextView leftButton, titleView;
    private View container;
    private WebView webView;
    private LinearLayout rootLayout;
    private ImageView loadingBar;
    private int command, viewWidth;
    private ListView infoList;
    /**
     * Each stays an empty string if resolution throws before it is assigned.
     */
    private String portalIp = "", memberIp = "";
    /**
     * Built during activity construction with no looper argument, so it runs on the main thread.
     * It ignores the message content and is the only path that loads the log URL.
     */
    private Handler loadHandler = new Handler() {
        public void handleMessage(Message msg) {
            webView.loadUrl(UrlHelper.process(buildLogUrl()));
        }
    };

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.network_detail);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void findViews() {
        leftButton = (TextView) findViewById(R.id.leftButton);
        container = findViewById(R.id.v_container);
        rootLayout = (LinearLayout) findViewById(R.id.news_detail_root);

        View rightButton = findViewById(R.id.rightButton);
        rightButton.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.network_web);
        loadingBar = (ImageView) findViewById(R.id.loading_bar);
        titleView = (TextView) findViewById(R.id.titlebarTextView);

        infoList = (ListView) findViewById(R.id.info_list);
        // The intent must carry extras, and viewWidth (0 if absent) becomes the root layout's
        // width in pixels.
        viewWidth = getIntent().getExtras().getInt("viewWidth");
        setLayoutWidth(viewWidth);
    }

    @Override
    protected void setListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A tap on the container view also closes the screen, like the left button.
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void handleMessage() {
        command = getIntent().getExtras().getInt("cmd");
        if (command == MODE_DEVICE) {
            infoList.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            new DeviceInfoController().show(this, infoList);
            titleView.setText("设备信息");
        } else if (command == MODE_FILE) {
            infoList.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            new FileListController(this, infoList).show();
            titleView.setText("文件管理");
        } else if (command == MODE_NETWORK) {
            titleView.setText("检测网络");
            // The lookup runs on its own thread while the WebView is configured below. The page
            // load arrives later as a main-thread message, after this method has returned and both
            // clients are set.
            resolveHosts();
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(chromeClient);
        }
    }

    /**
     * Lookup errors are only printed and the message is sent in every case, so the log page loads
     * even when one or both addresses are missing.
     */
    private void resolveHosts() {
        new Thread() {
            public void run() {
                try {
                    InetAddress portalAddress = InetAddress
                            .getByName("portal.example");
                    InetAddress memberAddress = InetAddress
                            .getByName("member.example");
                    portalIp = portalAddress.getHostAddress();
                    memberIp = memberAddress.getHostAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    private String buildLogUrl() {
        String platform = "1";
        Map<String, String> params = new HashMap<String, String>();
        String time = DateUtil.format(new Date());
        String key = ConfigLoader.getInstance().getProperties()
                .getProperty("PERSONAL_KEY");
        String data = "portal：" + portalIp + " member：" + memberIp;
        String pkey = com.obdera.framework.crypto.HashUtil.hash(platform + time + data + key);
        params.put("pkey", pkey);
        params.put("time", time);
        params.put("platformSource", platform);
        params.put("data", data);
        return StringUtil.buildUrl("http://member.example/mobile/api/log.shtm",
                params);
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            String postfix = "";
            // Matching is by substring anywhere in the URL, so "a.mp4?x=1" counts as video, and
            // video is checked before zip.
            boolean videoFlag = (url.indexOf(".3gp") != -1
                    || url.indexOf(".mp4") != -1 || url.indexOf(".flv") != -1);

            if (videoFlag) {

                postfix = MimeTypeMap.getFileExtensionFromUrl(url);

                // An unknown extension gives a null MIME type, and the intent then carries only
                // the URI.
                String mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(postfix);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimeType);
                startActivity(intent);

            } else if (url.indexOf(".zip") != -1) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                view.getContext().startActivity(intent);
            } else {
                view.loadUrl(UrlHelper.process(url));
            }
            // Returning true in every branch stops the WebView from loading the original URL
            // itself; in-place loads go through UrlHelper.process.
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.info("news is loading", url);
            showLoading();
        }

        public void onPageFinished(WebView view, String url) {
            Logger.info("news load finish", url);
            hideLoading();
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
    };

    @Override
    protected void release() {
    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        final AnimationDrawable animation = (AnimationDrawable) loadingBar
                .getDrawable();
        // start is posted so it runs after the current message, once the view is visible. The
        // image's drawable must be an AnimationDrawable here and in hideLoading, or the cast
        // fails.
        loadingBar.post(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        });
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        ((AnimationDrawable) loadingBar.getDrawable()).stop();
    }

    /**
     * The cast requires rootLayout's parent to be a RelativeLayout, and the width is applied in
     * pixels as given.
     */
    public void setLayoutWidth(int width) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout
                .getLayoutParams();
        params.width = width;
        rootLayout.setLayoutParams(params);
    }

    @Override
    public BaseLoadingView createLoadingView() {
        return null;
    }

    @Override
    public BaseErrorView createErrorView() {
        return null;
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return null;
    }

}
