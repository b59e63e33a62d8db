/*
 * Main question screen for the current course. It shows a grid of questions from the server and
 * offers asking, drafts and a switch to the course list. If the course is not bought, initExtras
 * hides the ask and draft controls and shows a purchase dialog instead of loading. A
 * ContentObserver on FaqDataProvider's URI sets shouldRefresh and schedules a reload one second
 * later. requestMainList refills the questions list in place, and the grid adapter shares that
 * list. The observer is registered in initExtras and removed in onDestroy, and the back key is
 * blocked.
 */
package com.obdera.med.pad.faq.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.shopping.ui.ChooseTutoringActivty;
import com.obdera.framework.util.ToastHelper;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.med.pad.faq.adapter.MainGridAdapter;
import com.obdera.med.pad.faq.entity.Question;
import com.obdera.med.pad.faq.db.FaqDataProvider;
import com.obdera.med.pad.faq.request.MainListRequest;
import com.obdera.med.pad.faq.util.FaqRequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答区主界面
 */
public class FaqMainActivity extends BaseUiActivity
{
    // 上下文
    ModelApplication app;
    // 当前课程的id
    String courseId = null;
    // 课程数据
    List<Question> questions = new ArrayList<Question>();
    private MainGridAdapter adapter;
    GridView gridView;
    /**
     * Set only by the observer and passed to the URL builder; nothing here resets it, so every
     * later request carries it once set.
     */
    boolean shouldRefresh = false;
    boolean isRequesting = false;
    /** 数据提供者，其内容变化时刷新列表 */
    FaqDataProvider dataProvider;
    /**
     * Captured before the grid has data and reapplied after each refresh in showQuestions.
     */
    Parcelable gridState;
    protected ProgressDialog progressDialog;

    private Button askButton;
    private Button draftButton;
    private Button titleBarButton;
    private TextView titleText;

    @Override
    protected void initWindow() {
        setContentView(R.layout.faq_main_activity);
    }

    @Override
    protected void initData() {
        app = (ModelApplication) getApplicationContext();
        courseId = PageExtra.getCourseId();
        dataProvider = new FaqDataProvider(activityContext);
        // The observer must exist before initExtras registers it.
        observer = new ChangeObserver(new Handler());
        dialogBuilder = new AlertDialog.Builder(activityContext);
        progressDialog = new ProgressDialog(activityContext);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.title);
        draftButton = (Button) findViewById(R.id.faq_title_btn_draft);
        askButton = (Button) findViewById(R.id.faq_title_btn_i_want_ask);
        gridView = (GridView) findViewById(R.id.faq_main_grid);
        gridState = gridView.onSaveInstanceState();

        ((TextView) findViewById(R.id.titlebarText)).setText(PageExtra.getCourseName() + getString(R.string.title_faq));
        findViewById(R.id.title_buy_class_button).setVisibility(View.GONE);
        titleBarButton = (Button) findViewById(R.id.titlebarButton);
        // The label reads all courses when the course is not bought and my courses otherwise;
        // either way the click switches with flag 1.
        if (!PageExtra.isCourseBought()) {
            titleBarButton.setText(R.string.major_all_course);
        } else {
            titleBarButton.setText(R.string.major_my_course);
        }
    }

    @Override
    protected void initListeners() {
        askButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, FaqAskActivity.class);
                intent.putExtra("question", new Question());
                activityContext.startActivity(intent);
                // The ask screen gets an empty Question, and this screen finishes, so backing out
                // of the ask screen does not return here.
                finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转
                Question item = questions.get(position);
                Intent intent = new Intent(activityContext, FaqAnswerActivity.class);
                intent.putExtra("question", item);
                activityContext.startActivity(intent);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // 跳转到草稿箱
        draftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activityContext, DraftActivity.class));
            }
        });
        titleBarButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // 设置标识为1，跳转到所有课程
                PageExtra.switchCourseList(FaqMainActivity.this, 1);
            }
        });
    }

    @Override
    protected void initExtras() {
        registerObserver();
        if (PageExtra.isCourseBought()) {
            requestMainList();
        } else {
            titleText.setVisibility(View.GONE);
            draftButton.setVisibility(View.GONE);
            askButton.setVisibility(View.GONE);
            showBuyDialog();
        }
    }

    /** 首次填充或刷新时向服务端请求数据 */
    final void requestMainList()
    {
        // 判断下courseId是否有值
        if (courseId == null) {
            ToastHelper.showToast(activityContext, "获取数据失败");
        } else {
            // The subject id goes into the URL, while courseId only guards the call. The page size
            // is 15 and the last argument is empty.
            String url = new FaqRequestBuilder().buildMainListUrl(PageExtra.getSubjectId(), questions, shouldRefresh, 15, "");
            MainListRequest request = new MainListRequest(url, new Response.Listener<List<Question>>()
            {
                @Override
                public void onResponse(List<Question> response) {
                    dismissProgress();
                    // The list contents are replaced, not appended, and a null response keeps the
                    // current list.
                    if (null != response) {
                        questions.clear();
                        questions.addAll(response);
                    }
                    // An empty list here, such as a first reply with zero items, only notifies an
                    // existing adapter and shows the all-loaded toast.
                    if (!questions.isEmpty()) {
                        // 将获得的问题显示到GridView
                        showQuestions(questions);
                    } else {
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                        // 弹出提示
                        ToastHelper.showToast(activityContext, "已加载完所有问题");
                    }
                }
            }, new Response.ErrorListener()
            {
                // 错误处理
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    // 弹出提示
                    ToastHelper.showToast(activityContext, "网络连接失败");
                }
            });
            // With no network nothing is queued and no dialog is opened.
            if (!isNetworkConnected(activityContext)) {
                ToastHelper.showToast(activityContext, "更新数据失败,请检查网络");
            } else {
                showProgress("正在获取数据");
                BaseApplication.getInstance().addToRequestQueue(request, requestTag);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 注册内容监听者以监听返回内容
     */
    private void registerObserver() {
        // notifyForDescendants is true, so changes on any URI below CONTENT_URI also reach the
        // observer.
        getContentResolver().registerContentObserver(FaqDataProvider.CONTENT_URI, true, observer);
    }

    /**
     * onChange runs through the Handler given at construction, which initData creates on the
     * thread that runs it.
     */
    private class ChangeObserver extends ContentObserver
    {

        public ChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            shouldRefresh = true;
            isRequesting = false;
            // 延迟刷新
            scheduleRefresh();
            super.onChange(selfChange);
        }

    }

    /** 将获取的数据显示到GridView上 */
    private void showQuestions(List<Question> questions)
    {
        // The adapter is built once over the shared list, so later replies only need
        // notifyDataSetChanged after the list is cleared and refilled.
        if (null == adapter) {
            // 设置适配器
            adapter = new MainGridAdapter(activityContext, questions);
            gridView.setAdapter(adapter);
        } else {
            // 否则刷新
            adapter.notifyDataSetChanged();
            gridView.invalidate();
        }
        // 恢复位置
        gridView.onRestoreInstanceState(gridState);
    }

    /**
     * Nulled on unregister, so a second unregister call does nothing.
     */
    private ChangeObserver observer;

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without reaching super, so the default back handling never runs;
        // every other key goes to super.
        return (keyCode == KeyEvent.KEYCODE_BACK) ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops later provider changes from scheduling reloads for this screen.
        unregisterObserver();
        super.onDestroy();
    }

    private void unregisterObserver() {
        if (null != observer) {
            getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    public void scheduleRefresh() {
        // Each change posts its own delayed call, so three changes within one second lead to three
        // requests.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run() {
                requestMainList();
            }
        }, 1000);
    }

    private AlertDialog.Builder dialogBuilder;

    private void showBuyDialog() {
        // The negative button opens the tutoring purchase screen and the positive one opens the
        // major course list; both then finish this screen.
        dialogBuilder.setMessage("请先购买该课程,即可使用答疑服务").setTitle("提示").setNegativeButton("立刻购买", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activityContext.startActivity(new Intent(activityContext, ChooseTutoringActivty.class));
                finish();
            }
        }).setPositiveButton("暂不", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activityContext.startActivity(new Intent(activityContext, MajorActivity.class));
                finish();
            }
        }).show();
    }

    protected void showProgress(String msg) {
        progressDialog.setTitle(msg);
        progressDialog.show();
    }

    /**
     * Checking isShowing lets both callbacks call this even when the dialog is not open.
     */
    protected void dismissProgress() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void releaseResources() {
    }
}
