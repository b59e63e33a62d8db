/*
 * Drives the exam-center screen of CenterPaperActivity: it wires the title bar, record and renew
 * buttons and the pull-to-refresh list, requests paper data through an ApiRequest bound to
 * ApiUrl.CENTER with itself as listener, and renders each result as papers followed by courses and
 * two fixed tab rows. The constructor issues request type 1 via loadCourse and, when the cached
 * data has expired or no local papers exist, a type 0 refresh, which pull-to-refresh also issues.
 * onDataLoaded hands successful non-empty results to showQuestions, and onItemClick routes list
 * positions to paper selection, a course web page or the tab callbacks. The renew button starts
 * UpdateService, whose broadcasts DownloadReceiver shows in progressView once
 * registerDownloadReceiver has run.
 */
package com.obdera.chinaacc.pad.exam.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.db.CourseStore;
import com.obdera.chinaacc.pad.app.util.SubjectUtil;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.sync.SyncService;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.widget.CourseBuyDialog;
import com.obdera.chinaacc.pad.app.util.DrawableUtil;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamInfo;
import com.obdera.chinaacc.pad.exam.newexam.net.api.ApiUrl;
import com.obdera.chinaacc.pad.exam.newexam.net.request.ApiRequest;
import com.obdera.chinaacc.pad.exam.newexam.ui.ExamRecordActivity;
import com.obdera.chinaacc.pad.exam.newexam.util.ExamUtil2;
import com.obdera.chinaacc.pad.exam.paperlist.ExamCenterAdapter;
import com.obdera.chinaacc.pad.exam.task.UpdateService;
import com.obdera.framework.log.Logger;
import com.obdera.framework.request.core.RequestLoader;
import com.obdera.framework.request.core.ResponseListener;
import com.obdera.framework.request.core.ResultData;
import com.obdera.framework.net.url.BaseUrlKey;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.HttpUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 练题-全站控制器
 */
public class CenterController<S> implements View.OnClickListener,
        AdapterView.OnItemClickListener, ResponseListener<S> {

    private TextView titleBack;
    private Button recordButton;

    // 下载完试卷后更新下界面
    private TextView progressView;
    /**
     * Created only in registerDownloadReceiver, so unregisterDownloadReceiver must not be called
     * before registration or the unregister call gets a null receiver.
     */
    private CenterController<S>.DownloadReceiver downloadReceiver;

    private IntentFilter receiverFilter;

    public XListView listView;
    private CenterPaperActivity activity;
    private Handler handler;
    private View noQuestionView;

    private ExamCenterAdapter adapter;
    private List<Course> courses;

    private ExamUtil2 examUtil;
    private ExamRecordDao examDao;
    private RequestLoader<S> loader;
    private BaseUrlKey moduleType;
    private ModelApplication app;
    private List<String> tabTitles;

    private View loadingView;

    /**
     * Zero-based index into questions of the selected paper; list positions are offset by one, so
     * list position 1 is questions.get(0).
     */
    private int currentIndex = 0;
    /**
     * Last list passed to showQuestions; stays null until the first successful non-empty load,
     * which onItemClick checks before treating positions as papers.
     */
    private ArrayList<ExamInfo> questions;

    public CenterController(CenterPaperActivity activity, Handler mHandler,
            CenterCallback callback, List<Course> courses, View loadingView) {
        super();
        this.activity = activity;
        this.handler = mHandler;
        this.courses = courses;
        this.loadingView = loadingView;
        app = (ModelApplication) activity.getApplicationContext();

        this.callback = callback;
        examDao = new ExamRecordDao(activity);
        examUtil = ExamUtil2.getInstance();

        initViews();

        // The request module and its eduSubjectID parameter are set before loadCourse runs, so
        // every load from this controller carries the subject chosen here: the full-version
        // subject or the trial subject.
        moduleType = ApiUrl.CENTER;
        loader = new ApiRequest<S>(moduleType, this);
        if (UserSession.isFullVersion()) {
            moduleType.putParam("eduSubjectID", UserSession.getSubjectId());
        } else {
            moduleType.putParam("eduSubjectID", UserSession.getTrialSubjectId());
        }

        // Runs the first load, a type 1 request plus a type 0 refresh when needed; see loadCourse.
        loadCourse(UserSession.getSubjectId());

        // These two titles become the last rows of the list, after all papers and courses;
        // showQuestions clears or restores them.
        tabTitles = new ArrayList<String>();
        tabTitles.add("收藏题");
        tabTitles.add("错题集");
    }

    /**
     * 初始化界面
     */
    public void initViews() {

        noQuestionView = activity.findViewById(R.id.noQuestionLayout);

        titleBack = (TextView) activity.findViewById(R.id.titleBarBack);
        titleBack.setOnClickListener(this);

        listView = (XListView) activity.findViewById(R.id.examCenterListView);
        listView.setOnItemClickListener(this);

        recordButton = (Button) activity.findViewById(R.id.exam_record_button);
        Drawable drawable = DrawableUtil.createStateListFromResources(activity,
                R.drawable.tiku_btn_ztjl_n, R.drawable.tiku_btn_ztjl_p,
                R.drawable.tiku_btn_ztjl_p);
        recordButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                null, null);
        recordButton.setOnClickListener(this);

        View continueDo = activity.findViewById(R.id.exam_centinuedo_button);
        continueDo.setVisibility(View.GONE);
        continueDo.setOnClickListener(this);
        Button renewButton = (Button) activity
                .findViewById(R.id.exam_renew_button);
        drawable = DrawableUtil.createStateListFromResources(activity, R.drawable.tiku_btn_gxtk_n,
                R.drawable.tiku_btn_gxtk_p, R.drawable.tiku_btn_gxtk_p);
        renewButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                null, null);
        renewButton.setOnClickListener(this);

        progressView = (TextView) activity
                .findViewById(R.id.exam_progress_textview);

        // Only pull-down refresh is enabled; onLoadMore is therefore never expected to do work.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setRefreshListener(new XListView.RefreshListener() {

            @Override
            public void onRefresh() {
                // Type 0 marks the load as a refresh, so onDataLoaded saves the update time that
                // loadCourse later checks for expiry.
                loader.setRequestTypes(new int[] { 0 });
                loader.load();
            }

            @Override
            public void onLoadMore() {

            }
        }, new String[] { "EXAM_CENTER_ID" + UserSession.getSubjectId() });
    }

    public ArrayList<ExamInfo> getQuestions() {
        return questions;
    }

    /**
     * 显示所有专业
     */
    public void showQuestions(ArrayList<ExamInfo> questions) {
        // The adapter is rebuilt on every call, so the list always matches the latest questions,
        // courses and tab titles.
        this.questions = questions;
        if (!questions.isEmpty()) {

            // Restores the tab rows if an earlier empty result cleared them.
            if (tabTitles.isEmpty()) {

                tabTitles.add("收藏题");
                tabTitles.add("错题集");
            }

            // Reselects the previously selected paper only while the index is still in range, e.g.
            // currentIndex 3 with 2 papers selects nothing and leaves the paper view as it was.
            if (currentIndex < questions.size()) {
                ExamInfo exam = questions.get(currentIndex);
                callback.onPaperSelected(exam);
                noQuestionView.setVisibility(View.GONE);
                activity.showPaperView();
            }
        } else {

            // With no papers, the tab rows are dropped too, so the list shows only courses.
            tabTitles.clear();

            activity.showEmptyView();
        }

        // Falls back to courses stored locally for the session subject and user when none were
        // passed in or the list is empty.
        if (null == courses || courses.size() <= 0) {
            courses = CourseStore.getCourses(UserSession.getSubjectId(),
                    UserSession.getUserId());
        }

        adapter = new ExamCenterAdapter(activity, questions, courses, tabTitles);
        listView.setAdapter(adapter);

        // 设置选中的背景
        adapter.setSelection(currentIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (currentIndex != position) {
            callback.onSelectionChanged();
        }

        // Positions form three bands: with 3 papers and 2 courses, positions 1–3 are papers, 4–5
        // courses and 6–7 tabs; position 6 maps to tabTitles.get(6 - 3 - 2 - 1), the first title,
        // which calls showFavorites.
        adapter.setSelection(position - 1);

        int qsize = 0;
        if (null != questions) {
            qsize = questions.size();

        }

        int csize = 0;
        if (null != courses) {
            csize = courses.size();
        }

        // If questions is null, qsize stays 0, so every position from 1 falls into the course
        // band.
        if (null != questions && position < (qsize + 1)) {
            ExamInfo exam = (ExamInfo) (parent.getAdapter().getItem(position));

            currentIndex = position - 1;
            callback.onPaperSelected(exam);

        } else if (position < (qsize + csize + 1)) {

            // The Course goes in the "cware" extra, which ExamWebActivity.initUrl reads to build
            // its login URL; offline, only a toast is shown.
            if (NetworkUtil.isNetworkAvailable(activity)) {
                Course course = (Course) (parent.getAdapter().getItem(position));

                Intent intent = new Intent(activity, ExamWebActivity.class);
                intent.putExtra("cware", course);
                activity.startActivity(intent);
            } else {
                ToastHelper.show(activity, "请检查网络");
            }

        } else if (null != tabTitles) {

            // A tab row sets currentIndex past the paper range, so a later showQuestions skips its
            // paper reselection until a paper is clicked again.
            currentIndex = position - 1;

            String tabTitle = tabTitles.get(position - qsize - csize - 1);

            // The title is mapped to a type and then dispatched; any title other than the two
            // fixed ones does nothing.
            int type = -1;
            switch (tabTitle) {
                case "收藏题":
                    type = 0;
                    break;
                case "错题集":
                    type = 1;
                    break;
                default:
                    break;
            }

            switch (type) {
                case 0:
                    callback.showFavorites();
                    break;
                case 1:
                    callback.showWrongQuestions();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Always issues a type 1 load first; a type 0 refresh follows only when online and the cached
     * data has expired or no local papers exist for this subject and user. Offline, a toast is
     * shown instead; online with fresh local papers, nothing more happens.
     */
    public void loadCourse(String eduSubjectID) {

        // An empty subject id stops here with a toast, before any request is made.
        if (!StringUtil.isNotEmpty(eduSubjectID)) {
            ToastHelper.show(activity, "课程ID不能为空");
            return;
        }

        boolean update = false;
        loader.setRequestTypes(new int[] { 1 });
        loader.load();

        boolean netConnect = NetworkUtil.isNetworkAvailable(activity);
        if (netConnect) {
            // The expiry key is the configured interface property plus subject id plus user id,
            // matching the key onDataLoaded saves on type 0 success, so freshness is tracked per
            // subject and user (the keys agree when eduSubjectID is the session subject, as the
            // constructor passes).
            boolean expired = HttpUtil.isExpired(1,
                    ConfigLoader
                            .getInstance()
                            .getProperties()
                            .getProperty("EXAM_QZ_CENTER_INTERFACE")
                            + eduSubjectID + UserSession.getUserId());

            if (expired
                    || new ExamRecordDao(activity).getPapers(eduSubjectID,
                            UserSession.getUserId()).isEmpty()) {
                update = true;
            }
        }

        if (update) {
            if (null != loadingView && loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }

            // Puts the list into its refreshing state; onDataLoaded calls stopRefresh on every
            // type 0 outcome.
            listView.startRefresh();
            loader.setRequestTypes(new int[] { 0 });
            loader.load();
        }else if(!netConnect){
            ToastHelper.show(activity, "请连接网络");
        }
    }

    /**
     * Supplied by the constructor and notified of paper selection, selection changes and the two
     * tab actions.
     */
    CenterCallback callback;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBarBack:

                // Both versions return to MajorActivity, finish this activity and play the
                // down-out animation on the parent; only the full version also resets the
                // application's current tab to 0.
                if (UserSession.isFullVersion()) {
                    app.setCurrentTab(0);
                    Intent intent = new Intent(activity, MajorActivity.class);
                    activity.startActivity(intent);
                    activity.finish();

                    // getParent指定父ACTIVITY，实现ACTIVITYGROUP效果（结束后翻屏）
                    activity.getParent().overridePendingTransition(0,
                            R.anim.activity_down_out);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, MajorActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                    activity.getParent().overridePendingTransition(0,
                            R.anim.activity_down_out);
                }
                break;
            // Trial users get the purchase dialog. Full-version users need a network, and
            // UpdateService is started only if it is not already running. If it is running, the
            // toast depends on whether the running update is for the current subject.
            case R.id.exam_renew_button:
                // 判断是否试用版
                if (!UserSession.isFullVersion()) {

                    new CourseBuyDialog(activity).show(false);

                } else {
                    if (NetworkUtil.isNetworkAvailable(activity)) {
                        if (!isServiceRunning(UpdateService.class.getName())) {
                            startUpdateService();
                        } else {
                            if (UserSession.getSubjectId().equals(UpdateService.updatingSubjectId)) {
                                ToastHelper.show(activity, "正在更新，请稍候");
                            } else {
                                ToastHelper.show(activity,
                                        R.string.exam_updateing_question);
                            }
                        }
                    } else {
                        ToastHelper.show(activity, R.string.please_online_login);
                    }
                }

                break;
            case R.id.exam_centinuedo_button:
                // 点击继续做EXAM

                break;
            // The record screen opens only when records exist for this subject and user.
            // SyncService is then started only if SubjectUtil.needSync is true and the network is
            // up.
            case R.id.exam_record_button:
                // 判断有没有记录
                if (examDao.hasRecord(UserSession.getSubjectId(),
                        UserSession.getUserId())) {
                    Intent intent = new Intent(activity, ExamRecordActivity.class);
                    activity.startActivity(intent);
                    // 有网的情况下 同步
                    if (SubjectUtil.needSync(UserSession.getUserId())) {
                        if (NetworkUtil.isNetworkAvailable(activity)) {
                            Intent startIntent = new Intent(activity,
                                    SyncService.class);
                            activity.startService(startIntent);
                        }
                    }
                } else {
                    ToastHelper.show(activity, R.string.exam_no_record);
                }
                break;
        }
    }
    /**
     * 判断服务是否在运行
     */
    private boolean isServiceRunning(String name) {
        // Checks at most the first 30 running services reported by ActivityManager and compares
        // full class names; anything beyond that is reported as not running.
        boolean isServiceRunning = false;
        ActivityManager activityManager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(30);
        for (int i = 0; i < serviceList.size(); i++) {
            if (name.equals(serviceList.get(i).service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }
        return isServiceRunning;
    }

    /**
     * 启动服务
     */
    private void startUpdateService() {
        Intent startIntent = new Intent(activity, UpdateService.class);
        // The "updateExam" extra is set to true on the intent that starts UpdateService.
        startIntent.putExtra("updateExam", true);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startService(startIntent);
    }

    /**
     * Broadcasts the "updatingPaper" action with cmd 0; DownloadReceiver sends it when it receives
     * cmd -1.
     */
    private void sendUpdatingPaper() {
        Intent intent = new Intent();
        intent.putExtra("cmd", 0);
        intent.setAction("updatingPaper");
        activity.sendBroadcast(intent);
    }

    /**
     * 注册广播
     */
    public void registerDownloadReceiver() {
        // Listens only for the "updatePaper" action; each call creates a new receiver and filter,
        // replacing the fields.
        downloadReceiver = new DownloadReceiver();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("updatePaper");
        activity.registerReceiver(downloadReceiver, receiverFilter);
    }

    public void unregisterDownloadReceiver() {
        activity.unregisterReceiver(downloadReceiver);
    }

    /**
     * Handles update broadcasts only when the session subject equals
     * UpdateService.updatingSubjectId. cmd 3 shows the updating text, 1 shows and toasts
     * completion, and 2 shows the course name. -1, which is also the value when the extra is
     * absent, sends sendUpdatingPaper and a cancel toast. Any other value is ignored.
     */
    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 只处理当前科目的更新
            if (UserSession.getSubjectId().equals(UpdateService.updatingSubjectId)) {
                int paperCode = intent.getIntExtra("cmd", -1);
                switch (paperCode) {
                    case 3:
                        // 更新中
                        progressView.setText(R.string.exam_updateing);
                        break;
                    case 1:
                        // 更新完毕
                        progressView
                                .setText(R.string.exam_finished_update_question);
                        Toast.makeText(context,
                                R.string.exam_finished_update_question,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        String name = intent.getStringExtra("courseName");
                        progressView.setText("正在更新:" + name);
                        break;
                    case -1:
                        sendUpdatingPaper();
                        Toast.makeText(context, R.string.exam_cancel_update,
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The payload is cast to ArrayList<ExamInfo> without a check. On a successful non-empty
     * result, a type 0 load saves the update time and the list is shown. A successful empty type 1
     * result changes nothing, leaving the screen for the following refresh. A failure of either
     * type stops the refresh and hides loadingView.
     */
    @Override
    public void onDataLoaded(ResultData<S> resultData) {
        if (resultData.isSuccess()) {
            ArrayList<ExamInfo> questions = (ArrayList<ExamInfo>) resultData.getData();

            if (null != questions && questions.size() > 0) {

                if (resultData.getRequestType().intValue() == 0) {
                    HttpUtil
                            .saveUpdateTime(ConfigLoader
                                    .getInstance()
                                    .getProperties()
                                    .getProperty("EXAM_QZ_CENTER_INTERFACE")
                                    + UserSession.getSubjectId()
                                    + UserSession.getUserId());
                }

                showQuestions(questions);
                activity.hideLoading();
                listView.stopRefresh();
                listView.updateRefreshTime();

            } else {

                if (resultData.getRequestType().intValue() == 0) {
                    listView.stopRefresh();
                    if(null != loadingView){
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            Logger.error("CenterController", "数据加载失败");
            listView.stopRefresh();
            if (null != loadingView) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }
}
