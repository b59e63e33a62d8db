/*
 * Drives the course home screen: it picks a current course for the user and major, shows that
 * course's cover, title, study and exam figures and its video list, and lets the user play,
 * download or switch courses. onCreate resolves currentCourse first, then fills the header, reads
 * the stored videos and may request course detail over the network, and a successful reply reloads
 * the videos from courseDao. A CourseLoadTask posts the year-grouped course lists to
 * messageHandler, and loadYearCourses splits them into a right and a left year tab, which the
 * class list and its click listener share through showRightYear. currentCourse, videoList and
 * lastPlayIndex are read by most methods, so a course switch must reload the videos before the
 * continue-play state is worked out again. Login state, uid, major and subject are read from
 * PageExtra each time they are needed.
 */
package com.obdera.med.pad.course.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.cache.CacheUtil;
import com.obdera.frame.config.Config;
import com.obdera.frame.cwarepackage.util.CwarePackageUtils;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.util.SdCardUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.DialogUtil;
import com.obdera.lib.widget.ToastUtils;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.config.AppConstants;
import com.obdera.med.pad.app.config.AppSettings;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.app.request.CwareClassRequest;
import com.obdera.med.pad.app.service.CourseDataService;
import com.obdera.med.pad.app.ui.LoginActivity;
import com.obdera.med.pad.app.ui.ModelApplication;
import com.obdera.med.pad.course.adapter.ClassListAdapter;
import com.obdera.med.pad.course.adapter.VideoListAdapter;
import com.obdera.med.pad.course.dao.CourseDao;
import com.obdera.med.pad.course.dao.CourseDao2;
import com.obdera.med.pad.course.entity.CourseInfo;
import com.obdera.med.pad.course.entity.Video;
import com.obdera.med.pad.course.request.CourseDetailRequest;
import com.obdera.med.pad.course.task.CourseLoadTask;
import com.obdera.med.pad.course.widget.HistoryImageView;
import com.obdera.med.pad.download.ui.DownLoadListActivity;
import com.obdera.med.pad.exam.dao.ExamStatDao;
import com.obdera.med.pad.player.PlayController;
import com.obdera.med.pad.shopping.ui.ElectiveCenterActivity;

import io.vov.vitamio.utils.CPUUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * All button and tab clicks go through the one onClick switch on view id, while list items,
 * dialogs, scrolling and the broadcast each have their own listener field further down.
 */
public class MainActivity extends BaseActivity implements android.view.View.OnClickListener {
    private TextView classYearLeftText;
    private TextView classYearRightText;
    /**
     * The course lists behind the two year tabs. loadYearCourses fills them once: right from the
     * first map entry and left from the second, and then swaps them if needed so that right holds
     * the greater label.
     */
    private List<CourseInfo> rightYearCourses;
    private List<CourseInfo> leftYearCourses;
    /**
     * Tab labels in display order, with index 0 on the right tab and index 1 on the left.
     */
    private List<String> yearLabels;
    /**
     * Says which tab's list backs the class list, and classItemClickListener reads it to find the
     * list that a tapped position belongs to.
     */
    private boolean showRightYear = true;
    /**
     * The last cover decoded from local storage, kept so it can be recycled when it is replaced
     * and in onDestroy.
     */
    private Bitmap headerBitmap;
    private Button allClassButton;
    View classImageLayout;
    private Button downloadButton;
    private Button buyClassButton;
    private TextView classTitleText;
    private TextView updateText;
    private View classYearLayout;
    private Button titleButton;
    private View lastPlayLayout;
    private ImageView continuePlayImage;
    /**
     * Gives the year map and the per-year course lookup that loadCurrentCourse uses for its
     * fallbacks.
     */
    private CourseDataService courseService;
    private TextView videoQualityText;
    private TextView openHistoryText;
    private ImageView historyImage;
    private TextView totalStudyTimeText;
    private TextView todayStudyTimeText;
    private TextView totalExamText;
    private TextView rightExamText;
    private VideoListAdapter videoAdapter;
    /**
     * Raw list from courseDao for currentCourse, whose positions match the rows of videoListView;
     * entries are checked with instanceof Video before use.
     */
    private List videoList;
    private Button continuePlayButton;
    ListView videoListView;
    private TextView hideClassText;
    ClassListAdapter classAdapter;
    private ListView classListView;
    private View videoMakingView;
    /**
     * Position in videoList of the last played video, set by updateLastPlayed; the continue-play
     * clicks check it against the list size before use.
     */
    int lastPlayIndex = 1;

    /**
     * The course the screen shows. It stays null only when loadCurrentCourse found nothing, and in
     * that case the activity finishes.
     */
    CourseInfo currentCourse;
    /**
     * Used here only to look up a video's download status before continuing playback.
     */
    CourseDao playRecordDao;
    /**
     * Supplies the current course, the video list, the last played video and both study times.
     */
    CourseDao2 courseDao;
    private ExamStatDao examDao;
    private int todayStudyTime = 0;
    private int totalStudyTime, totalExamCount, rightExamCount;

    /**
     * Built on the first showImportDialog call and reused by later ones.
     */
    AlertDialog importDialog;
    AlertDialog buyDialog;


    private ModelApplication modelApplication;
    ProgressBar loadingProgress;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modelApplication = (ModelApplication) getApplication();

        // currentCourse must be resolved first, because the header, the video list, the network
        // request and the load task all read it, and most of them skip their work while it is
        // null.
        loadCurrentCourse();
        initCourseContent();
        loadData();
        // Opens the class panel with a progress bar, and the task's reply reaches initHandler and
        // then loadYearCourses.
        startLoading();
        loadCwareClassNames();
        // When CwarePackageUtils finds a package, the user is asked whether to import it now.
        if (CwarePackageUtils.hasCwarePackage(this)) {
            showImportDialog();
        }
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.course_main_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so the stats, the stored video list and the
        // continue-play button show any playing or downloading done in the meantime. No network
        // request is made here.
        updateTitleBar();
        refreshStudyStats();
        if (loadVideoList()) {
            bindVideoAdapter();
        }
        updateLastPlayed();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one openLogin uses, and resultCode 0 equals
        // Activity.RESULT_CANCELED, so the title bar is refreshed only when the login screen comes
        // back with that code.
        if (requestCode == 0 && resultCode == 0) {
            updateTitleBar();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void findViews() {
        videoListView = (ListView) findViewById(R.id.videoListView);
        classListView = (ListView) findViewById(R.id.classListView);
        videoMakingView = findViewById(R.id.video_is_making);
        historyImage = (ImageView) findViewById(R.id.main_history_img);
        classYearLayout = findViewById(R.id.main_class_year_layout);
        classYearLeftText = (TextView) findViewById(R.id.main_class_year_left);
        classYearRightText = (TextView) findViewById(R.id.main_class_year_right);
        classYearRightText.setClickable(true);
        classYearLeftText.setClickable(true);
        allClassButton = (Button) findViewById(R.id.all_class_img_button);
        hideClassText = (TextView) findViewById(R.id.hiden_class_text);
        downloadButton = (Button) findViewById(R.id.download_button);
        buyClassButton = (Button) findViewById(R.id.title_buy_class_button);
        continuePlayButton = (Button) findViewById(R.id.continue_play_button);
        lastPlayLayout = findViewById(R.id.lastPlayLayout);
        continuePlayImage = (ImageView) findViewById(R.id.continue_play_image);
        classTitleText = (TextView) findViewById(R.id.class_title_name_text);
        titleButton = (Button) findViewById(R.id.titlebarButton);
        classImageLayout = (LinearLayout) findViewById(R.id.class_image_layout);
        totalStudyTimeText = (TextView) findViewById(R.id.totalStudyTime);
        todayStudyTimeText = (TextView) findViewById(R.id.todayStudyTime);
        totalExamText = (TextView) findViewById(R.id.total_exam);
        rightExamText = (TextView) findViewById(R.id.right_exam);
        openHistoryText = (TextView) findViewById(R.id.openStudyHistory);
        updateText = (TextView) findViewById(R.id.class_update);
        titleText = (TextView) findViewById(R.id.titlebarText);
        loadingProgress = (ProgressBar) findViewById(R.id.all_class_progress);
        videoQualityText = (TextView) findViewById(R.id.video_quality);
        // Sets a default cover so that HistoryImageView gets an aspect ratio from the drawable's
        // intrinsic size before any course image arrives.
        setHistoryDrawable(historyImage, getResources().getDrawable(R.drawable.main_history));
    }

    @Override
    protected void setListeners() {
        videoListView.setOnItemClickListener(videoItemClickListener);
        titleButton.setOnClickListener(this);
        classYearLeftText.setOnClickListener(this);
        lastPlayLayout.setOnClickListener(this);
        continuePlayImage.setOnClickListener(this);
        videoListView.setOnScrollListener(videoScrollListener);
        classYearRightText.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        buyClassButton.setOnClickListener(this);
        openHistoryText.setOnClickListener(this);
        allClassButton.setOnClickListener(this);
        continuePlayButton.setOnClickListener(this);
        classListView.setOnItemClickListener(classItemClickListener);
        updateText.setOnClickListener(this);
        hideClassText.setOnClickListener(this);
    }

    /**
     * Everything later in the lifecycle reads these objects, so they must already exist when
     * loadCurrentCourse runs in onCreate.
     */
    @Override
    protected void initData() {
        // 数据库
        courseService = new CourseDataService(activity);
        courseDao = new CourseDao2(activity);
        examDao = new ExamStatDao(activity);
        playRecordDao = new CourseDao(activity);
    }

    /**
     * Three cases come from PageExtra. With buying enabled and the user logged out, the buy button
     * shows and the title uses the major name. With buying enabled and the user logged in, the
     * button is hidden and the subject name is used. With buying disabled, the button is hidden
     * and the major name is used. An empty name leaves just the title_course string.
     */
    private void updateTitleBar() {
        if (PageExtra.isBuyEnabled()) {
            if (!PageExtra.isLogin()) {
                buyClassButton.setVisibility(View.VISIBLE);
                titleButton.setText(R.string.major_all_course);
                if (StringUtil.isNotEmpty(PageExtra.getMajorName())) {
                    titleText.setText(PageExtra.getMajorName() + getString(R.string.title_course));
                } else {
                    titleText.setText(R.string.title_course);
                }
            } else {
                buyClassButton.setVisibility(View.GONE);
                titleButton.setText(R.string.major_my_course);
                if (StringUtil.isNotEmpty(PageExtra.getSubjectName())) {
                    titleText.setText(PageExtra.getSubjectName() + getString(R.string.title_course));
                } else {
                    titleText.setText(R.string.title_course);
                }
            }
        } else {
            buyClassButton.setVisibility(View.GONE);
            titleButton.setText(R.string.major_all_course);
            if (StringUtil.isNotEmpty(PageExtra.getMajorName())) {
                titleText.setText(PageExtra.getMajorName() + getString(R.string.title_course));
            } else {
                titleText.setText(R.string.title_course);
            }
        }

    }

    /**
     * A quality of "1" clears the quality label, and so does null. Any other value shows the 【非高清】
     * marker.
     */
    private void updateCourseTitle() {
        if (currentCourse != null) {
            classTitleText.setText(currentCourse.getName());
            if (currentCourse.getQuality() != null) {
                if (currentCourse.getQuality().equals("1")) {
                    videoQualityText.setText("");
                } else {
                    videoQualityText.setText("【非高清】");
                }
            } else {
                videoQualityText.setText("");
            }

        }
    }

    /**
     * Tries a locally stored image first and otherwise loads from currentCourse.getImageUrl(). The
     * local path is tried only when CPUUtils reports Vitamio support and an SD card is available.
     */
    final void loadCourseImage() {
        if (currentCourse != null) {
            boolean hasFromVitamio = false;
            if (CPUUtils.isVitamioSupport() && SdCardUtil.isAvailable()) {
                Properties properties = Config.getInstance().getProperties();
                String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String courseId = currentCourse.getCwareId();
                String uid = PageExtra.getUid();
                // The file name comes from the uid joined with the cware id, so each user and
                // course pair has its own file; that string is passed through c().a before it is
                // used.
                uid = uid + courseId;
                // The path is external storage, then the imagepath property, then the name. A
                // missing or unreadable file makes decodeFile return null, which leaves the URL
                // fallback to run.
                String imagePath = sdPath + File.separator + properties.getProperty("imagepath") + File.separator
                        + new com.b.a.a.a.b.c().a(uid);
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    if (bitmap != null) {
                        hasFromVitamio = true;
                        // The new bitmap goes on screen before the old one is recycled, so the
                        // view never draws a recycled bitmap.
                        setHistoryBitmap(historyImage, bitmap);
                        if (headerBitmap != null) {
                            headerBitmap.recycle();
                        }
                        // Kept so that onDestroy or the next local load can recycle it.
                        headerBitmap = bitmap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached whenever no local file was decoded, including when the Vitamio or SD check
            // failed.
            if (!hasFromVitamio) {
                d_2 imageLoader = d_2.a();
                // main_history serves as the placeholder image
                c_2 options = new c_2.a_2()
                        .a(R.drawable.main_history)
                        .b(R.drawable.main_history)
                        .c(R.drawable.main_history)
                        .b()
                        .c()
                        .a(com.b.a.b.a.d.EXACTLY)
                        .a()
                        .d();
                try {

                    // An exception while starting this load is printed, and the view keeps
                    // whatever image it already had.
                    imageLoader.a(currentCourse.getImageUrl(), historyImage, options, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }


    private void showContinuePlay() {
        continuePlayButton.setVisibility(View.VISIBLE);

    }

    private void hideContinuePlay() {
        continuePlayButton.setVisibility(View.GONE);

    }

    /**
     * Falls back in order through the stored current course for this major and uid, the course of
     * the "first" year from getYears, the course of "second", and finally the fixed label 2013年;
     * the first non-null result wins.
     */
    private void loadCurrentCourse() {
        currentCourse = courseDao.getCurrentCourse(PageExtra.getMajorId(), PageExtra.getUid());
        HashMap map = courseService.getYears(PageExtra.getUid());
        if (currentCourse == null && map != null && map.get("first") != null) {
            currentCourse = findCourse((String) map.get("first"));
        }
        if (currentCourse == null && map != null && map.get("second") != null) {
            currentCourse = findCourse((String) map.get("second"));
        }
        if (currentCourse == null) {
            currentCourse = findCourse("2013年");
        }
        // With no course at all, the user gets a toast and the activity finishes. The rest of
        // onCreate still runs, and the steps that need a course check currentCourse for null.
        if (currentCourse == null) {
            ToastUtils.show(activity, R.string.course_no_kaitong_subject);
            finish();
        }
    }

    /**
     * Fills the cover and the title. classItemClickListener calls the same two methods directly
     * when the course changes.
     */
    final void initCourseContent() {
        if (currentCourse != null) {
            loadCourseImage();
            updateCourseTitle();
        }
    }

    /**
     * May return null, and the callers then move on to their next fallback year.
     */
    private CourseInfo findCourse(String year) {
        CourseInfo course = courseService.getCourseByYear(year, PageExtra.getUid());
        return course;
    }

    /**
     * Nothing is done when no uid is set, so the texts keep their layout values.
     */
    private void refreshStudyStats() {

        if (StringUtil.isNotEmpty(PageExtra.getUid())) {
            todayStudyTime = courseDao.getTodayStudyTime(PageExtra.getUid(), PageExtra.getMajorId());
            totalStudyTime = courseDao.getTotalStudyTime(PageExtra.getUid(), PageExtra.getMajorId());
            totalExamCount = examDao.getTotalCount(PageExtra.getUid(), PageExtra.getMajorId());
            rightExamCount = examDao.getRightCount(PageExtra.getUid(), PageExtra.getMajorId());

            if (todayStudyTime >= 0) {
                totalStudyTimeText.setText(totalStudyTime + "");
            }
            if (totalStudyTime >= 0) {
                todayStudyTimeText.setText(todayStudyTime + "");
            }
            if (totalExamCount >= 0) {
                totalExamText.setText(totalExamCount + "");
            }
            // Both counts must be positive. Otherwise 0 is shown, which also avoids dividing by
            // zero.
            if (totalExamCount > 0 && rightExamCount > 0) {
                // Right answers as a truncated whole percentage: 7 right out of 9 gives 0.777
                // times 100, which is 77.7, shown as 77.
                String str = ((int) (((float) rightExamCount / (float) totalExamCount) * 100)) + "";
                rightExamText.setText(str);
            } else {
                rightExamText.setText("0");
            }

        }


    }

    /**
     * Shows the continue button only when a last played video exists and is found in the current
     * non-empty list, and lastPlayIndex is then set to its position. If the video is not found,
     * the button stays hidden and lastPlayIndex keeps its earlier value.
     */
    final void updateLastPlayed() {
        // The lookup uses the major and the current course's cware id, so the last played video is
        // tracked per course.
        Video lastVideo = courseDao.getLastPlayedVideo(PageExtra.getMajorId(), currentCourse.getCwareId());
        if (lastVideo != null && videoList != null) {
            int size = videoList.size();
            if (size > 0) {
                hideContinuePlay();
                for (int i = 0; i < size; i++) {
                    Object obj = videoList.get(i);
                    // videoList is a raw list, so each entry is type-checked before its video id
                    // is compared.
                    if (obj instanceof Video) {
                        Video video = (Video) obj;
                        if (lastVideo.getVideoId().equals(video.getVideoId())) {
                            lastPlayIndex = i;
                            showContinuePlay();
                            break;
                        }
                    }
                }
            }
        } else {
            hideContinuePlay();

        }

    }

    private void showImportDialog() {
        // Skipped while the activity is finishing, so no dialog is shown on a screen that is going
        // away.
        if (!activity.isFinishing()) {
            if (importDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setPositiveButton(R.string.course_import_now, importPositiveListener);
                builder.setNegativeButton(R.string.course_import_next, importNegativeListener);
                builder.setTitle(R.string.course_import_tip);
                importDialog = builder.create();
            }
            importDialog.show();
        }
    }

    @Override
    protected void initHandler() {
        // Bound to the main looper so that loadYearCourses and the progress bar change run on the
        // UI thread, whichever thread CourseLoadTask posts from.
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // the load task delivers the year lists as a map
                if (msg.obj instanceof HashMap) {
                    HashMap map = (HashMap) msg.obj;
                    loadYearCourses(map);
                }
                // The progress bar is hidden for every message, including one that carries no map.
                loadingProgress.setVisibility(View.GONE);
                super.handleMessage(msg);
            }

        };
    }

    /**
     * The year lists are built only on the first call; later calls reuse them and only set the
     * adapter and tabs again.
     */
    private void loadYearCourses(HashMap map) {
        if (rightYearCourses == null) {

            yearLabels = new ArrayList<>();
            rightYearCourses = new ArrayList<>();
            leftYearCourses = new ArrayList<>();
            if (map != null) {
                Iterator<String> classIter = map.keySet().iterator();
                int index = 0;
                while (classIter.hasNext()) {
                    String className = classIter.next();
                    // Values are cast to ArrayList, and the map's own list object becomes the
                    // tab's list.
                    ArrayList classValues = (ArrayList) map.get(className);
                    // index counts every key, empty ones included, so only the first key can fill
                    // the right list and only the second the left. Further non-empty keys only add
                    // labels.
                    index++;
                    if (classValues != null && classValues.size() > 0) {
                        yearLabels.add(className);
                        if (index == 1) {
                            rightYearCourses = classValues;
                        }
                        if (index == 2) {
                            leftYearCourses = classValues;
                        }
                    }

                }
                // With exactly two labels, the strings are compared and the lists swapped so the
                // right tab holds the greater label. For example, labels 2013年 then 2014年 compare
                // below zero, so right gets the 2014年 courses and yearLabels becomes 2014年, 2013年.
                if (yearLabels != null && yearLabels.size() == 2) {
                    String rightYearLabel = yearLabels.get(0);
                    String leftYearLabel = yearLabels.get(1);
                    if (rightYearLabel.compareTo(leftYearLabel) < 0) {
                        List<CourseInfo> temp = rightYearCourses;
                        rightYearCourses = leftYearCourses;
                        leftYearCourses = temp;
                        yearLabels.clear();
                        yearLabels.add(leftYearLabel);
                        yearLabels.add(rightYearLabel);
                    }
                }

            }
        }
        if (showRightYear) {
            if (rightYearCourses != null && rightYearCourses.size() > 0) {
                classAdapter = new ClassListAdapter(activity, rightYearCourses);
                // The current course is marked in the new adapter by its cware id.
                classAdapter.setSelectedCwareId(currentCourse.getCwareId());
                classListView.setAdapter(classAdapter);

            }
        } else {
            if (leftYearCourses != null && leftYearCourses.size() > 0) {
                classAdapter = new ClassListAdapter(activity, leftYearCourses);
                classAdapter.setSelectedCwareId(currentCourse.getCwareId());
                classListView.setAdapter(classAdapter);
            }
        }
        if (yearLabels != null) {
            int count = yearLabels.size();
            // With one label or none the tabs are hidden; with two or more they show the first two
            // labels.
            if (count <= 1) {
                hideYearTabs();
            } else if (count > 1) {
                showYearTabs();
            }
        }
    }

    /**
     * The text comes from yearLabels 0 and 1, and the right tab is drawn as pressed whatever
     * showRightYear holds.
     */
    private void showYearTabs() {
        classYearLayout.setVisibility(View.VISIBLE);
        classYearRightText.setText(yearLabels.get(0));
        classYearLeftText.setText(yearLabels.get(1));
        classYearRightText.setBackgroundResource(R.drawable.main_class_year_right_press);
        classYearLeftText.setBackgroundResource(R.drawable.main_class_year_left_normal);
    }

    private void hideYearTabs() {
        classYearLayout.setVisibility(View.GONE);
    }

    @Override
    protected void release() {

    }

    /**
     * The 暂不 button is the positive one and has an empty listener, so clicking it only closes the
     * dialog.
     */
    private DialogInterface.OnClickListener buyDialogPositiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };
    /**
     * The 立刻购买 button is the negative one and opens the elective center.
     */
    private DialogInterface.OnClickListener buyDialogNegativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            openElectiveCenter();
        }
    };
    /**
     * Starts ResourceVerifyActivity for the import, and the dialog closes on its own after the
     * click.
     */
    private DialogInterface.OnClickListener importPositiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            startActivity(new Intent(activity, ResourceVerifyActivity.class));

        }
    };
    private DialogInterface.OnClickListener importNegativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    /**
     * Builds a new dialog on each call, replacing the one in buyDialog, and does nothing while the
     * activity is finishing.
     */
    final void showBuyDialog() {
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = DialogUtil.createBuilder(activity, "提示",
                    getString(R.string.shopping_sorry_need_buy));
            builder.setPositiveButton("暂不", buyDialogPositiveListener);
            builder.setNegativeButton("立刻购买", buyDialogNegativeListener);
            buyDialog = builder.create();
            buyDialog.show();

        }
    }

    /**
     * With stored videos, the list shows at once and a detail request goes out only when the
     * device is online and the cache key has expired. Without stored videos, a request goes out
     * whenever the device is online, and nothing is bound until it succeeds.
     */
    final void loadData() {
        if (loadVideoList()) {
            bindVideoAdapter();
            updateLastPlayed();
            // The cache key joins the request path with the major id and the course's cw id, so
            // each course has its own expiry.
            if (NetUtil.isNetworkAvailable(activity) && CacheUtil.isExpired(1,
                    "/Course/getCourseDetail" + PageExtra.getMajorId() + currentCourse.getCwId())) {
                requestCourseDetail();
            }
        } else {
            if (NetUtil.isNetworkAvailable(activity)) {
                requestCourseDetail();
            }

        }
    }

    private void requestCourseDetail() {
        if (currentCourse != null) {
            Properties properties = Config.getInstance().getProperties();
            Map<String, String> params = new HashMap<String, String>();
            // The same formatted time goes into Ptime and, added to the configured PERSONAL_KEY1
            // value, into the hashed Pkey, so both must be built from this one pTime.
            String pTime = DateUtil.formatDate(new Date());
            params.put("Pkey",
                    HashUtil.hash(properties.getProperty("PERSONAL_KEY1") + pTime));
            params.put("Ptime", pTime);
            params.put("classid", currentCourse.getCwId());
            params.put("sid", PageExtra.getSid());
            params.put("type", "0");
            // A logged-in user sends GetType 2 along with the user name; anyone else sends GetType
            // 1.
            if (PageExtra.isLogin()) {
                params.put("GetType", "2");
                params.put("UserName", PageExtra.getUserName());
            } else {
                params.put("GetType", "1");
            }
            // A new random long makes each request URL different.
            params.put("random", String.valueOf(new Random().nextLong()));
            String requestUrl = properties.getProperty("cwareapi") + "/Course/getCourseDetail";
            requestUrl = StringUtil.buildUrl(requestUrl, params);
            CourseDetailRequest courseRequest = new CourseDetailRequest(requestUrl, new Response.Listener<String>() {
                // The response body is not read here. Success only triggers a reload from
                // courseDao and, when videos exist, a new adapter and a new continue-play check.
                @Override
                public void onResponse(String response) {
                    // reload the stored video list
                    if (loadVideoList()) {
                        bindVideoAdapter();
                        updateLastPlayed();
                    }
                }
            }, new Response.ErrorListener() {
                // Errors are ignored, so the screen keeps whatever it showed before.
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            BaseApplication.getInstance().getRequestQueue().add(courseRequest);
        }

    }

    /**
     * Replaces videoList from courseDao for the current course, the video type and the major, and
     * returns true only for a non-empty result. With no course it returns false and leaves
     * videoList unchanged.
     */
    final boolean loadVideoList() {
        boolean hasVideo = false;
        if (currentCourse != null) {
            videoList = courseDao.getVideos(currentCourse.getCwareId(), AppConstants.VIDEO_TYPE,
                    PageExtra.getMajorId());
            if (videoList != null && videoList.size() > 0) {
                hasVideo = true;
            }

        }
        return hasVideo;
    }

    final void showVideoListView() {
        videoMakingView.setVisibility(View.GONE);
        videoListView.setVisibility(View.VISIBLE);
    }

    final void showVideoLoading() {
        videoMakingView.setVisibility(View.VISIBLE);
        videoListView.setVisibility(View.GONE);
    }

    /**
     * Any non-null list, even an empty one, shows the list view with a new adapter; only a null
     * list shows the video-making view.
     */
    final void bindVideoAdapter() {
        if (videoList != null) {
            showVideoListView();
            videoAdapter = new VideoListAdapter(this, videoList, PageExtra.isLogin());
            videoListView.setAdapter(videoAdapter);
        } else {
            showVideoLoading();
        }
    }


    /**
     * Started with request code 0, which onActivityResult checks, and canBack is passed in the
     * extras.
     */
    final void openLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("canBack", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    final void openElectiveCenter() {
        Intent intent = new Intent(activity, ElectiveCenterActivity.class);
        startActivity(intent);
    }

    /**
     * Passes the start index, the course ids, the name, the URL and the whole video list to
     * PlayController. The cast requires videoList to be an ArrayList for the serializable extra.
     */
    private void playVideo(int index) {
        if (currentCourse != null && videoList != null) {
            Intent intent = new Intent(this, PlayController.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            bundle.putString("cwID", currentCourse.getCwId());
            bundle.putString("boardid", currentCourse.getBoardId());
            bundle.putString("cwareID", currentCourse.getCwareId());
            bundle.putString("cName", currentCourse.getName());
            bundle.putString("cwareUrl", currentCourse.getCwareUrl());
            bundle.putSerializable("videos", (ArrayList<Video>) videoList);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void openDownloadList() {
        if (currentCourse != null) {
            Intent intent = new Intent(this, DownLoadListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("classTitle", currentCourse.getName());
            bundle.putString("cwareID", currentCourse.getCwareId());
            bundle.putString("cwareurl", currentCourse.getCwareUrl());
            bundle.putString("cwid", currentCourse.getCwId());
            intent.putExtras(bundle);
            startActivity(intent);
            // This activity is expected to sit inside a parent activity, because the transition is
            // applied through getParent().
            activity.getParent().overridePendingTransition(R.anim.activity_left_in, R.anim.major_anim);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lastPlayLayout:
            case R.id.continue_play_button:
            case R.id.continue_play_image:
                // The index is checked against the current list so that a list of a different size
                // cannot be read out of range.
                if (currentCourse != null && lastPlayIndex >= 0 && videoList != null
                        && lastPlayIndex < videoList.size()) {
                    Video video = (Video) videoList.get(lastPlayIndex);
                    int type = playRecordDao.getDownloadStatus(currentCourse.getCwareId(), video.getVideoId());
                    // Any status other than -1 plays at once with no network check, while -1 goes
                    // through the network checks below.
                    if (type != -1) {
                        playVideo(lastPlayIndex);
                    } else {
                        if (NetUtil.isNetworkAvailable(activity)) {
                            if (NetUtil.isWifi(activity)) {
                                playVideo(lastPlayIndex);
                            } else {
                                // On a connection that is not Wi-Fi, the wifi-only setting
                                // decides: when it is set, a toast asks the user to change it
                                // instead of playing.
                                AppSettings settings = AppSettings.getInstance();
                                boolean settingAllow = settings.isWifiOnly();
                                if (settingAllow) {
                                    ToastUtils.showMessage(activity, "请修改播放网络设置");
                                } else {
                                    playVideo(lastPlayIndex);
                                }
                            }
                        } else {
                            ToastUtils.showMessage(activity, "请连接网络");
                        }
                    }

                }
                break;

            case R.id.openStudyHistory:
                openStudyHistory();
                break;
            case R.id.class_update:
                openCourseUpdate();
                break;
            case R.id.download_button:
                openDownloadList();
                break;
            // Opens the class panel and starts CourseLoadTask only when the class list has no
            // adapter or an empty one, so year lists loaded earlier are shown without a reload.
            case R.id.all_class_img_button:
                classImageLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_left_in);
                classImageLayout.startAnimation(animation);
                // Removes any pending messages with code 17 before a new task may start.
                messageHandler.removeMessages(17);
                if (classListView.getAdapter() == null || classListView.getAdapter().getCount() == 0) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    CourseLoadTask loadTask = new CourseLoadTask(messageHandler, activity, PageExtra.isLogin(),
                            PageExtra.getUid(), PageExtra.getMajorId());
                    loadTask.start();

                }

                break;
            case R.id.hiden_class_text:
                classImageLayout.setVisibility(View.GONE);
                Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.activity_left_out);
                classImageLayout.startAnimation(animation2);
                break;
            // Switches to the left tab only when it has courses. Otherwise a toast is shown and
            // showRightYear keeps its value.
            case R.id.main_class_year_left:
                if (leftYearCourses != null && leftYearCourses.size() > 0) {
                    showRightYear = false;
                    classYearLeftText.setBackgroundResource(R.drawable.main_class_year_left_press);
                    classYearRightText.setBackgroundResource(R.drawable.main_class_year_right_normal);
                    classAdapter = new ClassListAdapter(activity, leftYearCourses);
                    classAdapter.setSelectedCwareId(currentCourse.getCwareId());
                    classListView.setAdapter(classAdapter);
                } else {
                    ToastUtils.show(activity, R.string.course_mobile_open_off);
                }
                break;
            case R.id.main_class_year_right:
                if (rightYearCourses != null && rightYearCourses.size() > 0) {
                    showRightYear = true;
                    classYearLeftText.setBackgroundResource(R.drawable.main_class_year_left_normal);
                    classYearRightText.setBackgroundResource(R.drawable.main_class_year_right_press);
                    classAdapter = new ClassListAdapter(activity, rightYearCourses);
                    classAdapter.setSelectedCwareId(currentCourse.getCwareId());
                    classListView.setAdapter(classAdapter);
                } else {
                    ToastUtils.show(activity, R.string.course_mobile_open_off);
                }
                break;
            // Leaves this screen. Logged-in users go to MySubjectActivity with tab index 0 set,
            // and others go to MajorActivity; both paths finish this activity and slide down
            // through the parent's transition.
            case R.id.titlebarButton:
                if (PageExtra.isLogin()) {
                    modelApplication.setTabIndex(0);
                    startActivity(new Intent(this, MySubjectActivity.class));
                    activity.finish();
                    activity.getParent().overridePendingTransition(0, R.anim.activity_down_out);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, MajorActivity.class);
                    startActivity(intent);
                    activity.finish();
                    activity.getParent().overridePendingTransition(0, R.anim.activity_down_out);
                }

                break;
            case R.id.title_buy_class_button:
                openElectiveCenter();
                break;
        }
    }

    private void openStudyHistory() {
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
    }

    private void openCourseUpdate() {
        Intent intent = new Intent(activity, NewCourseActivity.class);
        startActivity(intent);
    }


    /**
     * arg2 is the tapped position and indexes videoList directly. A video that cannot play leads
     * to the buy dialog for a logged-in user and to the login screen otherwise.
     */
    private AdapterView.OnItemClickListener videoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (videoList != null) {
                Object obj = videoList.get(arg2);
                if (obj instanceof Video) {
                    Video video = (Video) obj;

                    if (video.canPlay()) {
                        playVideo(arg2);
                    } else {
                        if (PageExtra.isLogin()) {
                            showBuyDialog();
                        } else {
                            openLogin();
                        }
                    }


                }
            }
        }
    };
    /**
     * Makes the tapped course of the visible tab the current one, reloads the header, the videos
     * and the continue-play state, then closes the panel.
     */
    private AdapterView.OnItemClickListener classItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if ((showRightYear && rightYearCourses != null && rightYearCourses.size() > 0)
                    || (!showRightYear && leftYearCourses != null && leftYearCourses.size() > 0)) {
                CourseInfo info = null;
                if (showRightYear) {
                    info = rightYearCourses.get(arg2);
                } else {
                    info = leftYearCourses.get(arg2);
                }
                currentCourse = info;

                loadCourseImage();
                updateCourseTitle();
                loadData();
                // Called again only for a null or empty list, so a null list gets the video-making
                // view; a non-empty list was already bound inside loadData.
                if (videoList == null || videoList.size() == 0) {
                    bindVideoAdapter();
                }
                updateLastPlayed();
                // The existing adapter is marked with the new course and redrawn in place.
                classAdapter.setSelectedCwareId(currentCourse.getCwareId());
                classAdapter.notifyDataSetChanged();
                classImageLayout.setVisibility(View.GONE);
                Animation animation2 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.activity_left_out);
                classImageLayout.startAnimation(animation2);

            }

        }
    };

    private AbsListView.OnScrollListener videoScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only fling and idle change the adapter's scrolling flag; touch scrolling leaves it
            // as it was.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    videoAdapter.setScrolling(true);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    videoAdapter.setScrolling(false);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as unhandled and is not passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows the bitmap and passes its height-to-width ratio to the view.
     */
    public void setHistoryBitmap(ImageView imageView, Bitmap bitmap) {
        if (bitmap != null) {
            try {
                // If the view is not a HistoryImageView, the cast throws, the exception is printed
                // and the bitmap is not set.
                HistoryImageView historyImageView = (HistoryImageView) imageView;
                // For example, a bitmap 300 wide and 400 high gives 400 / 300, about 1.33; float
                // division keeps the fraction.
                historyImageView.aspectRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                imageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Works like setHistoryBitmap but takes the ratio from the drawable's intrinsic size. A
     * drawable with no intrinsic size reports -1 for both values, which gives a ratio of 1.
     */
    public void setHistoryDrawable(ImageView imageView, Drawable bitmap) {
        if (bitmap != null) {
            try {
                HistoryImageView historyImageView = (HistoryImageView) imageView;
                historyImageView.aspectRatio = (float) bitmap.getIntrinsicHeight() / (float) bitmap.getIntrinsicWidth();
                imageView.setImageDrawable(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Used once from onCreate. It shows the class panel with its progress bar while the task
     * fetches the year lists.
     */
    private void startLoading() {
        if (currentCourse != null) {
            classImageLayout.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            CourseLoadTask loadTask = new CourseLoadTask(messageHandler, activity, PageExtra.isLogin(),
                    PageExtra.getUid(), PageExtra.getMajorId());
            loadTask.start();
        }
    }

    /**
     * Recycles the locally decoded cover; images loaded from the URL path are not tracked in
     * headerBitmap.
     */
    @Override
    protected void onDestroy() {
        if (headerBitmap != null) {
            headerBitmap.recycle();
        }
        headerBitmap = null;
        super.onDestroy();


    }

    /**
     * Reloads the cover image on the com.obdera.med.pad.refreshImage action and ignores any other
     * action.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.obdera.med.pad.refreshImage")) {
                loadCourseImage();
            }
        }
    };

    public void registerImageReceiver() {
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("com.obdera.med.pad.refreshImage");
        registerReceiver(refreshReceiver, loginFilter);

    }

    /**
     * Registering in onStart and unregistering in onStop keep the receiver active only while the
     * screen is visible. The two calls must stay paired, because unregistering a receiver that is
     * not registered throws.
     */
    @Override
    protected void onStart() {
        registerImageReceiver();
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(refreshReceiver);
        super.onStop();
    }

    /**
     * Sends the cware class name request only when CacheUtil reports the configured key expired
     * with argument 30; the request is given this activity and no listeners.
     */
    private void loadCwareClassNames() {
        if (CacheUtil.isExpired(30, Config.getInstance().getProperties().getProperty("COURSE_GET_CWARE_CLASS_NAME"))) {
            CwareClassRequest request = new CwareClassRequest(this, null, null);
            BaseApplication.getInstance().getRequestQueue().add(request);
        }
    }
}
