/*
 * Shows stored push messages in a paged list in a left pane, with the selected message rendered in
 * a web view beside it. Startup registers a content observer, then fetches the message list from
 * the server and saves it through PushMessageManager; the list itself is filled only by
 * updateDatesource, which reads back from that store and is called from the handler, from
 * getNetData when offline, and from load-more. Selecting a message marks it read and, depending on
 * its action type, loads a URL, fetches its detail, or shows its inline content with image paths
 * rewritten to an absolute site.
 */
package com.obdera.chinaacc.pad.jpush;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.UrlHelper;
import com.obdera.chinaacc.pad.app.ui.BaseModelActivity;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastHelper;
import com.obdera.jpush.model.MsgDetail;
import com.obdera.jpush.model.PushMessage;
import com.obdera.jpush.request.MsgDetailRequest;
import com.obdera.jpush.request.MsgListRequest;
import com.obdera.jpush.core.PushMessageManager;
import com.obdera.jpush.ui.LoadErrMsgPager;
import com.obdera.jpush.ui.JPushContentObserver;
import com.obdera.jpush.ui.LoadMsgProgress;
import com.obdera.jpush.ui.NoneMsgPager;
import com.obdera.web.widget.X5ProgressWebView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the base class calling setContentView, findViews, handleMessage and setListeners;
 * handleMessage uses views that findViews looks up, so it must run after it.
 */
public class MsgMainActivity extends BaseModelActivity {
    private static final boolean DEBUG = false;
    private static final String TAG = "jpush";
    private LoadErrMsgPager errMsgPager;// 请求错误显示的页面
    private Context mContext = null;
    private String uid;
    private XListView mListView;
    private LoadMsgProgress msgProgress;
    private MsgListRequest mRequest;
    private MsgDetailRequest mMsgDetailRequest;
    /**
     * Value that the ONLINE_MESSAGE_FLAG config property must equal for the server list request to
     * be sent at all.
     */
    public static final String ONLINE_MESSAGE_SUPPORT = "1";
    private NoneMsgPager noneMsg;// 没有消息页面
    private X5ProgressWebView webView;// 消息内容显示的webview
    /**
     * A page is 12 rows; curPage times this is how many stored messages are shown until the last
     * page is reached.
     */
    public final int PAGING_COUNT = 12;// 每页显示的消息条数
    /**
     * Whole stored message list, replaced on each updateDatesource call; click positions index
     * into it, not into the paged subset.
     */
    private ArrayList<PushMessage> messageList;
    private PushMessageListAdapter adapter;
    /**
     * Stays null in the code shown and is passed unchanged to every list request.
     */
    private String pushId = null;
    private boolean loadFlag = false;
    /**
     * 每次请求MsgObserver都会监听，数据库中新增数据时调用handler发送消息
     */
    private JPushContentObserver observer;
    /**
     * 请求的起止行及当前页码
     */
    public int fromRow = 0, toRow = 30, curPage = 1;
    private final static int MSGMAIN_MSGID_GETPUSHDATA = 12357001;

    @Override
    protected void setContentView() {
        setContentView(R.layout.msg_main_layout);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void findViews() {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The left pane gets one third of the screen width plus 8dp and a height of -1, which
        // LayoutParams treats as MATCH_PARENT; on a 1200px-wide screen that is 400px plus 8dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3 + DisplayUtil.dpToPx(8), -1);

        errMsgPager = (LoadErrMsgPager) findViewById(R.id.load_err);
        msgProgress = (LoadMsgProgress) findViewById(R.id.layerProgress);
        noneMsg = (NoneMsgPager) findViewById(R.id.load_msg);
        mListView = (XListView) findViewById(R.id.lv);
        RelativeLayout msg_left_rl = (RelativeLayout) findViewById(R.id.msg_left_rr);
        msg_left_rl.setLayoutParams(params);
        mListView.setPullRefreshEnable(false);// 设置是否可以下拉刷新
        // Load-more stays off here; updateDatesource turns it on only while more pages remain.
        mListView.setPullLoadEnable(false);// 设置是否可以加载更多

        msgProgress.setVisibility(View.GONE);
        noneMsg.setVisibility(View.GONE);

        mTitleBar.getTitleView().setText("消息");
        mTitleBar.hideLeftButton();
        mTitleBar.hideRightButton();
    }

    @Override
    protected void handleMessage() {
        mContext = this;
        uid = UserSession.getUid();
        // The handler field is initialized at declaration, so it already exists when the observer
        // is built.
        observer = new JPushContentObserver(handler);

        if (!TextUtils.isEmpty("content://com.obdera.med.pad.jpush.history")) {
            getContentResolver().registerContentObserver(Uri.parse("content://com.obdera.med.pad.jpush.history"), true, observer);
        } else {
            Logger.log(TAG, "URI_JPUSH_HISTORY is empty");
        }

        // prepareWeb must run before any call to showMsg, because showMsg and showMsgView
        // dereference webView.
        init();
        prepareWeb();
        // Runs after the observer is registered, so messages saved by the request in getNetData
        // can be picked up through the handler.
        getNetData();
    }

    @Override
    protected void setListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // List positions are one ahead of messageList indexes, so position 1 selects the
                // message at index 0.
                PushMessage m = messageList.get(position - 1);
                if (adapter != null) {
                    adapter.setChecked(position - 1);
                    adapter.notifyDataSetChanged();
                    showMsg(m);
                }

            }
        });

        /***
         * 设置下拉刷新与加载更多的监听
         */
        mListView.setRefreshListener(new XListView.RefreshListener() {

            @Override
            public void onRefresh() {
                checkNetRefresh();
                loadFlag = false;
                firstGetNetData();
            }

            @Override
            public void onLoadMore() {
                // Only raises the page count; updateDatesource re-reads the store and widens the
                // visible slice by one page.
                curPage += 1;
                updateDatesource();
            }
        }, new String[]{TAG});
    }

    public void getNetData() {
        // Stored messages are read first so the offline branch can still show whatever was saved
        // earlier.
        ArrayList<PushMessage> ms = PushMessageManager.getMessages(mContext);
        if (NetworkUtil.isNetworkAvailable(this)) {
            showLoadingLayer();
            firstGetNetData();
        } else {
            // Offline case: the error pager is shown, the progress layer is hidden and both pull
            // gestures are turned off, then stored messages, if any, are shown instead.
            errMsgPager.setVisibility(View.VISIBLE);
            msgProgress.setVisibility(View.INVISIBLE);
            mListView.setPullRefreshEnable(false);
            mListView.setPullLoadEnable(false);
            if (ms != null && ms.size() > 0) {
                updateDatesource();
            }
        }
    }

    /**
     * 从网络获取消息并保存到本地
     */
    private void firstGetNetData() {
        String onlineMsgFlag = ConfigLoader.getInstance().getProperties().getProperty("ONLINE_MESSAGE_FLAG");

        // When the config property is missing or different, no request is sent and the list
        // depends only on stored data.
        if (ONLINE_MESSAGE_SUPPORT.equals(onlineMsgFlag)) {
            // Any pending list request is cancelled first, so only the newest request delivers a
            // response.
            if (mRequest != null)
                mRequest.cancel();
            mRequest = null;
            // The requested row range comes from fromRow and toRow, 0 to 30 unless changed
            // elsewhere.
            mRequest = new MsgListRequest(mContext, uid, pushId, fromRow, toRow, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only hides the progress layer; the error pager is not shown
                    // in this path.
                    msgProgress.setVisibility(View.GONE);
                }

            }, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    ArrayList<PushMessage> list = new ArrayList<PushMessage>();
                    try {
                        JSONArray jsonArray = response.getJSONArray("pushMsgList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                PushMessage pushMessage = new PushMessage();
                                pushMessage.parseJson(jsonArray.optJSONObject(i));
                                list.add(pushMessage);
                            }
                        } else {
                            // An empty or zero-length array shows the no-message pager and hides
                            // the list.
                            noneMsg.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    // Whatever was parsed is saved, including an empty list after an empty
                    // response or after a JSON error.
                    PushMessageManager.saveMessages(mContext, list);
                    msgProgress.setVisibility(View.GONE);
                }

            });
            BaseApplication.getRequestQueue().add(mRequest);
        }
    }

    public void updateDatesource() {
        messageList = PushMessageManager.getMessages(mContext);
        if (messageList != null && messageList.size() > 0) {

            hideLoadingLayer();
            ArrayList<PushMessage> values = new ArrayList<PushMessage>();
            // Number of pages, rounded up: 30 messages give 30 % 12 = 6, so 30 / 12 + 1 = 3 pages.
            int totalPage = messageList.size() % PAGING_COUNT == 0 ? messageList.size() / PAGING_COUNT : messageList
                    .size() / PAGING_COUNT + 1;
            // With 30 messages and curPage 1, 3 > 1, so the first 12 are copied and load-more is
            // enabled; once curPage reaches 3 the whole list is shown and load-more is turned off.
            if (totalPage > curPage) {
                for (int i = 0; i < curPage * PAGING_COUNT; i++) {
                    values.add(messageList.get(i));
                }
                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
                values = messageList;
            }
            if (adapter != null) {
                adapter.setMessagesList(values);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new PushMessageListAdapter(mContext, values);
                adapter.setChecked(0);
                showMsg(values.get(0));
                mListView.setAdapter(adapter);
            }
            errMsgPager.setVisibility(View.GONE);
            noneMsg.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            // With no stored messages the list is always hidden; the no-message pager is hidden
            // only when there is no network.
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                noneMsg.setVisibility(View.GONE);
            }
            mListView.setVisibility(View.GONE);
        }
    }

    private void stopRefresh() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /***
     * 检查网络是否可用
     */
    private void checkNetRefresh() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastHelper.show(mContext, (CharSequence) "请检查网络");
            stopRefresh();
            return;
        }
    }

    private void showLoadingLayer() {
        msgProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoadingLayer() {
        msgProgress.setVisibility(View.GONE);
    }

    private void prepareWeb() {
        webView = (X5ProgressWebView) findViewById(R.id.detail_view);
    }

    /**
     * 显示内容
     */
    private void showMsg(PushMessage m) {

        if (m != null) {
            // The message is marked read before its content is loaded, whatever its action type.
            PushMessageManager.updateRead(mContext, m, true);
            // Web actions load the built URL, text actions fetch the full body, and short actions
            // or an empty type show the inline content; any other type is only marked read.
            if (!TextUtils.isEmpty(m.getActionType())) {
                if (m.getActionType().equals("command_action_web")) {
                    webView.innerWebView.loadUrl(UrlHelper.buildUrl(m.getActionUrl()));

                } else if (m.getActionType().equals("command_action_text")) {

                    getMsgDetailFromNet(m);

                } else if (m.getActionType().equals("command_action_short")) {
                    showMsgView(m.getContent());
                }
            } else {
                showMsgView(m.getContent());
            }
        }
    }

    private void getMsgDetailFromNet(PushMessage m) {
        // Cancelling the earlier detail request keeps a slow reply for a previous selection from
        // replacing the newer one.
        if (mMsgDetailRequest != null)
            mMsgDetailRequest.cancel();
        mMsgDetailRequest = null;
        mMsgDetailRequest = new MsgDetailRequest(this, m.getId(), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                webView.innerWebView.loadData("页面请求失败,请检查网络是否异常!", "text/html; charset=UTF-8", null);
            }
        }, new Response.Listener<MsgDetail>() {

            @Override
            public void onResponse(MsgDetail detail) {
                String content = detail.getContent();
                showMsgView(content);
            }
        });
        BaseApplication.getRequestQueue().add(mMsgDetailRequest);
    }

    /**
     * 显示网络获取数据
     *
     * @param content 消息内容
     */
    private void showMsgView(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Relative image paths in the content are made absolute against the current site
            // before the HTML is loaded.
            String contentStr = imgReplace(content, getImgSite());
            webView.innerWebView.loadData(contentStr, "text/html; charset=UTF-8", null);
        } else {
            webView.innerWebView.loadData("页面请求失败!", "text/html; charset=UTF-8", null);
        }
    }

    private String imgReplace(String content, String imgSite) {
        // 把('/*'替换成("imgSite/*"并去掉单独的'/
        String reg = "('/([^>]+.[g|j][i|p][f|g])')";
        Pattern p_script = Pattern.compile(reg);
        Matcher m = p_script.matcher(content);
        while (m.find()) {
            content = content.replace(m.group(1), "\"" + imgSite + m.group(2) + "\"");
            m = p_script.matcher(content);
        }
        // Runs second, so tokens rewritten here start with a double quote and http, not "/ , and
        // are not matched again by the double-quoted pass.
        return imgReplace2(content, imgSite);
    }

    private String imgReplace2(String content, String imgSite) {
        // 把("/*"替换成('imgSite/*'并去掉单独的"/
        String reg = "(\"/([^>]+.[g|j][i|p][f|g])\")";
        Pattern p_script = Pattern.compile(reg);
        Matcher m = p_script.matcher(content);
        while (m.find()) {
            content = content.replace(m.group(1), "\'" + imgSite + m.group(2) + "\'");
            m = p_script.matcher(content);
        }
        return content;
    }

    /**
     * 获取当前目录对应的域名
     *
     * @return
     */
    protected String getImgSite() {

        // Maps BaseApplication.domain to the mobile site used as the image prefix; any unmatched
        // domain falls through to the last default.
        String imgSite = "@site-a.example".equals(BaseApplication.domain) ? "http://m.site-a.example/"
                : "@site-b.example".equals(BaseApplication.domain) ? "http://m.site-b.example/"
                : "@site-c.example".equals(BaseApplication.domain) ? "http://m.site-c.example/"
                : "@site-d.example".equals(BaseApplication.domain) ? "http://m.site-d.example/"
                : "@site-e.example".equals(BaseApplication.domain) ? "http://m.site-e.example/"
                : "@site-f.example".equals(BaseApplication.domain) ? "http://m.site-f.example/"
                : "@site-g.example".equals(BaseApplication.domain) ? "http://m.site-h.example/"
                : "@site-i.example".equals(BaseApplication.domain) ? "http://m.site-j.example/"
                : "@site-k.example".equals(BaseApplication.domain) ? "http://m.site-k.example/" : "http://m.site-a.example";
        return imgSite;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops the observer from sending updates to this handler after
        // the activity is gone.
        if (observer != null)
            getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning false for BACK skips super.onKeyDown for that key; every other key goes
            // through the default handling.
            case KeyEvent.KEYCODE_BACK: // 顾名思义，在这里设置BACK键不能使用
                return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 当数据库的消息有变化时发送handle来更新数据
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each message with this id reloads the list from the store, which is how data
                // saved by firstGetNetData reaches the screen.
                case MSGMAIN_MSGID_GETPUSHDATA:
                    updateDatesource();
                    break;
            }
        }
    };
}
