/*
 * Lists the questions tied to a source and lets the user open one or ask a new one. The source is
 * a knowledge point or question when type is 1, and a tag for any other type. initParams reads the
 * intent and builds both the parameter map for the ask page and the shared question template.
 * requestQuestions asks for pages of 20, passing the questions already held and the loaded flag to
 * the URL builder. onResume fetches while loaded is false, and the scroll listener keeps fetching
 * until an empty reply sets allLoaded; each page is appended and the list is rebuilt over the
 * whole result.
 */
package com.obdera.med.pad.faq.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.util.ToastHelper;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.faq.adapter.QuestionAdapter;
import com.obdera.med.pad.faq.entity.Question;
import com.obdera.med.pad.faq.request.QuestionListRequest;
import com.obdera.med.pad.faq.util.FaqIdHelper;
import com.obdera.med.pad.faq.util.FaqRequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 问答区的来源界面
 */
public class FaqFromActivity extends BaseUiActivity implements GestureDetector.OnGestureListener, View.OnTouchListener
{

    // 上下文
    Context context;
    /**
     * Filled from the QNo extra and passed both to the request builder and into the ask page
     * parameters.
     */
    private String qNo;
    // 上个页面传来的id
    private String courseId, siteCourseId;
    // 适配器
    private QuestionAdapter adapter;

    // 状态
    Parcelable listState;

    // 得到的问题列表
    List<Question> questions = new ArrayList<Question>();
    // 当前问题对象
    Question question = new Question();
    // 是否读过
    boolean loaded = false;
    // 是否已加载完所有问题
    boolean allLoaded = false;
    /**
     * Only set on the tag path, from the url extra, and passed to buildTagQuestionUrl.
     */
    private String url;

    /**
     * Static, so it is shared by every instance of this activity; initParams overwrites it from
     * the intent.
     */
    public static int type;
    /**
     * Only the map for the current type is built, so fillIntentData relies on type not changing
     * after initParams.
     */
    private Map<String, String> typeTwoParams;
    private Map<String, String> typeOneParams;
    protected ProgressDialog progressDialog;
    private GestureDetector gestureDetector;
    ListView listView;
    private Button askButton;
    private View footer;
    private TextView lastTimeText;

    @Override
    protected void initWindow() {
        setContentView(R.layout.faq_from_layout);
    }

    @Override
    protected void initData() {
        context = this;
        gestureDetector = new GestureDetector(this);
        courseId = PageExtra.getSubjectId();
        progressDialog = new ProgressDialog(context);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.faq_from_list);
        // Captured once, before any data is shown, and reapplied after every page in
        // showQuestions.
        listState = listView.onSaveInstanceState();
        askButton = (Button) findViewById(R.id.faq_from_ask_button);
        footer = LayoutInflater.from(getApplicationContext()).inflate(R.layout.faq_from_fooder, null);
        lastTimeText = (TextView) footer.findViewById(R.id.faq_from_download_lasttime);
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 打开问题详情页
                Question item = questions.get(position);
                Intent intent = new Intent(context, FaqAnswerActivity.class);
                intent.putExtra("question", item);
                startActivity(intent);
            }
        });
        // 为ListView设置滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The difference is 1 only when the last row is on screen; for example, 20 rows
                // with the last visible position 19 gives 1.
                switch (listView.getCount() - listView.getLastVisiblePosition()) {
                    // 最后一项可见
                    case 1:
                        // Scrolling asks for the next page until an empty page arrives; a failed
                        // request leaves allLoaded false, so the next scroll retries.
                        if (!allLoaded) {
                            requestQuestions();
                        }
                        break;
                }
            }
        });
        // 为提问按钮设置事件监听器
        askButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // 跳转到提问页
                Intent intent = new Intent(context, FaqAskActivity.class);
                // question作为附加数据传递过去
                intent.putExtra("question", question);
                // Adds the source parameters as a Bundle under "data", next to the question
                // template.
                fillIntentData(intent);
                intent.putExtra("type", 0);
                startActivity(intent);
                // Finishing takes this list off the back stack, so backing out of the ask page
                // does not return here.
                finish();
            }
        });
    }

    /**
     * Copies every entry of the current type's map into a Bundle of strings. initParams must
     * already have built that map.
     */
    private void fillIntentData(Intent intent) {
        Bundle data = new Bundle();
        if (type == 1) {
            for (String key : typeOneParams.keySet()) {
                data.putString(key, typeOneParams.get(key));
            }
            intent.putExtra("data", data);
        } else {
            for (String key : typeTwoParams.keySet()) {
                data.putString(key, typeTwoParams.get(key));
            }
            intent.putExtra("data", data);
        }
    }

    @Override
    protected void initExtras() {
        initParams();
    }

    private void initParams() {
        Intent intent = getIntent();
        // A missing type extra defaults to 1, the knowledge point path.
        type = intent.getIntExtra("type", 1);
        if (type == 1) {
            siteCourseId = intent.getStringExtra("siteCourseID");
            qNo = intent.getStringExtra("QNo");
            // Both paths read the same siteCourseID and QNo extras; this path also fixes the page
            // size at 20.
            typeOneParams = new FaqRequestBuilder().buildPointParams(courseId, PageExtra.getUserId(), 20, siteCourseId, qNo);
        } else {
            siteCourseId = intent.getStringExtra("siteCourseID");
            qNo = intent.getStringExtra("QNo");
            url = intent.getStringExtra("url");
            String tag_id = intent.getStringExtra("from");
            // The tag path also reads the url extra, and the from extra is passed as the tag id.
            typeTwoParams = new FaqRequestBuilder().buildTagParams(courseId, PageExtra.getUserId(), siteCourseId, qNo, url, tag_id);
        }
        // The template sent to the ask page gets the site course id, the subject id held in
        // courseId, and the category id FaqIdHelper returns for "200".
        question.setSiteCourseId(siteCourseId);
        question.setCourseId(courseId);
        question.setCategoryId(FaqIdHelper.getId("200") + "");
    }

    /** 向服务端申请问题列表 */
    final void requestQuestions()
    {
        // Both branches pass the questions held so far, the loaded flag and a page size of 20 to
        // the builder.
        String url2 = "";
        if (type == 1) {// 知识点以及题目进入
            url2 = new FaqRequestBuilder().buildPointQuestionUrl(PageExtra.getUserId(), questions, loaded, 20, siteCourseId,
                    qNo);
        } else {// 标签进入
            url2 = new FaqRequestBuilder().buildTagQuestionUrl(courseId,
                    PageExtra.getUserId(), questions, loaded, 20, siteCourseId, qNo, url);
        }
        QuestionListRequest request = new QuestionListRequest(url2, new Response.Listener<List<Question>>()
        {
            @Override
            public void onResponse(List<Question> response) {
                dismissProgress();
                if (null != response && !response.isEmpty()) {
                    // Pages are appended in arrival order, so list positions match the questions
                    // list the click handler indexes.
                    questions.addAll(response);
                    // Set for empty results too, so resume does not load the first page again.
                    loaded = true;
                    listView.removeFooterView(footer);
                    // 将获得的问题显示到Listview
                    showQuestions(questions);
                } else {
                    // 没有数据，设置标识以避免再次加载
                    loaded = true;
                    // Once set, the scroll listener stops requesting; nothing in this class clears
                    // it.
                    allLoaded = true;
                    listView.removeFooterView(footer);
                    // 弹出提示
                    ToastHelper.showToast(context, "已加载完所有问题");

                }
            }
        }, new Response.ErrorListener()
        {
            // 错误处理
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                // loaded and allLoaded stay unchanged here, so both onResume and scrolling can
                // request again.
                listView.removeFooterView(footer);
                // 弹出提示
                ToastHelper.showToast(context, "网络连接失败");
            }
        });

        // With no network nothing is queued and the flags stay unchanged.
        if (!isNetworkConnected(context)) {
            ToastHelper.showToast(context, "更新数据失败,请检查网络");
        } else {
            showProgress("正在获取数据");
            BaseApplication.getInstance().addToRequestQueue(request, requestTag);
        }
    }

    /** 将获取的数据显示到ListView上 */
    private void showQuestions(List<Question> questions)
    {
        // A new adapter is created for each result over the whole list fetched so far.
        adapter = new QuestionAdapter(this, questions);
        listView.setAdapter(adapter);
        // Restoring after setAdapter puts back the scroll state recorded in initViews.
        listView.onRestoreInstanceState(listState);
    }

    // 以下为手势重载
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 向右滑动超过70像素时播放动画
        if (e2.getX() - e1.getX() > 70) {
            faqView.setBackgroundResource(R.color.trans);
            hideButton.setAnimation(outAnimation);
            contentLayout.setAnimation(outAnimation);
            outAnimation.startNow();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the detector first. Its result is ignored so that normal dispatch
        // still runs and list taps and scrolls keep working.
        this.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result, so a view with this listener consumes only the events the
        // detector reports as handled.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on each resume until a reply arrives; a failed or skipped request leaves loaded
        // false, so the next resume tries again.
        if (!loaded) {
            requestQuestions();
        }
    }

    protected void showProgress(String msg) {
        progressDialog.setTitle(msg);
        progressDialog.show();
    }

    protected void dismissProgress() {
        // Checking isShowing lets both callbacks call this even when the dialog is not open.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void releaseResources() {
    }
}
