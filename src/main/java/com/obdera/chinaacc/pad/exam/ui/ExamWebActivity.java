/*
 * Shows a mock exam in a WebView. onCreate builds a signed login URL from the Course in the
 * "cware" extra, the session user and the app version, then loads it. Page script can call
 * exam.close(), which posts to closeHandler so that finish runs on the main thread. Links open in
 * the same WebView, and Back asks for confirmation while the WebView has history.
 */
package com.obdera.chinaacc.pad.exam.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.UrlHelper;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.PackageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

@SuppressLint("SetJavaScriptEnabled")
public class ExamWebActivity extends Activity {
    private Context context;
    private WebView webView;
    /**
     * Replaced by initUrl in onCreate before anything is loaded.
     */
    private String examUrl = "http://member.examsite.example/mobilewap/wap/moniexam/login/loginExam.shtm?userID=10000000&flag=&eduSubjectID=149&pkey=PKEY_PLACEHOLDER";
    private final int closeCode = 1;

    @SuppressLint("HandlerLeak")
    private Handler closeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case closeCode:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_web);
        context = this;

        // initUrl must run before loadUrl, and initWebView before initClients, because the clients
        // are attached to the WebView it looks up.
        initUrl();
        initWebView();
        initClients();
        initHooks();

        // The timestamp contains a space between date and time, e.g. "2-part date time", which
        // this replace turns into %20 before UrlHelper.formatUrl.
        webView.loadUrl(UrlHelper.formatUrl(examUrl.replace(" ", "%20")));
    }

    @SuppressLint("SimpleDateFormat")
    private void initUrl() {
        Course cware = (Course) getIntent().getSerializableExtra("cware");
        String eduSubjectId = cware.getEduSubjectId();
        String time = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
                .format(new Date());
        String privateKey = AppConfig.getInstance().getPrivateKey();
        String version = PackageUtil.getPackageInfo(this).versionName;
        // 用户ID
        String uid = UserSession.getUserId();

        // The pkey hash input repeats the query values in order: uid, subject, "7" (matching
        // platformSource=7), version, time, then the private key. Changing any of these parameters
        // means changing both places; the random value is appended outside the hash.
        examUrl = "http://member.examsite.example/mobilewap/wap/moniexam/login/loginExam.shtm?userID=" + uid
                + "&time="
                + time + "&eduSubjectID=" + eduSubjectId
                + "&version=" + version
                + "&platformSource=7&pkey="
                + HashUtil.hash(uid + eduSubjectId + "7" + version
                        + time + privateKey)
                + "&random=" + String.valueOf(new Random().nextLong());


        Logger.info("request", examUrl);
    }

    private void initWebView() {
        webView = (WebView) this.findViewById(R.id.exam_web_webview);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        JavaScriptInterface jsi = new JavaScriptInterface();
        // Exposes close() to page script under the name "exam".
        webView.addJavascriptInterface(jsi, "exam");
    }

    private void initClients() {
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(UrlHelper.formatUrl(url));
                JavaScriptInterface jsi = new JavaScriptInterface();
                webView.addJavascriptInterface(jsi, "exam");
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView webview, int progress) {
                super.onProgressChanged(webview, progress);
            }
        });
        webView.setWebViewClient(new ExamWebViewClient());
    }

    private void initHooks() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The confirmation appears only while the WebView can go back; otherwise Back takes the
        // default action. Cancel just dismisses the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            new AlertDialog.Builder(this)
                    .setMessage("确认退出机考系统？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            })
                    .setNegativeButton("取消", null)
                    .show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class JavaScriptInterface {
        @JavascriptInterface
        public void close() {
            closeHandler.sendEmptyMessage(closeCode);
        }
    }

    /**
     * 机考WebViewClient
     */
    class ExamWebViewClient extends WebViewClient {
        /**
         * Returning true after loading the formatted URL keeps every link inside this WebView and
         * passes each one through UrlHelper.formatUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(UrlHelper.formatUrl(url));
            return true;
        }
    }
}
