/*
 * Shows the current lecture document as a ViewPager of page images and draws the teacher's live
 * pen strokes and text on top of each page. onCreateView either builds the pager through docChange
 * or shows the course info panel, depending on Global.teacher_online. While the fragment is
 * resumed, a BroadcastReceiver takes websocket messages and routes the draw, flip, drawtext and
 * cleardraw commands to handlers. Those handlers store strokes and text per document id and per
 * zero-based page index, and replay them on the DrawPan of the page being viewed. The first page
 * image that loads after a document switch sets the scale factors that map the teacher's
 * coordinates to screen pixels. Page numbers in fields are 1-based, while pager positions and map
 * keys are 0-based.
 */
package com.obdera.webcast.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.webcast.CdeleduApp;
import com.obdera.webcast.R;
import com.obdera.webcast.activity.DrawPan;
import com.obdera.webcast.activity.MainScene;
import com.obdera.webcast.consts.Global;
import com.obdera.webcast.domain.DrawInfo;
import com.obdera.webcast.domain.DrawText;
import com.obdera.webcast.domain.LectureInfo;
import com.obdera.webcast.vo.BitmapData;
import com.obdera.webcast.vo.CourseVO;
import com.obdera.webcast.vo.DrawPathVO;
import com.obdera.webcast.vo.DrawTextVO;
import com.cdeledu.websocketclient.util.BeanUtil;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.cdeledu.websocketclient.websocket.enums.UserRole;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that holds the document pager, the course info panel and the status text. It keeps
 * per-document annotation state across document switches for as long as the fragment instance
 * lives.
 */
public class DocFragment extends Fragment {
    private View view;
    private ViewPager viewPager;
    /**
     * Multipliers from source-image pixels to displayed pixels. They stay 0 until loadImgComplete
     * handles the first image of a document; for example, a 960-wide image shown 1080 wide gives
     * 1.125.
     */
    private float scaleWidth = 0f;
    private float scaleHeight = 0f;
    String docUrl = "";
    /**
     * teacherPage is the page the teacher shows, currentPage the page the student views, and
     * oldPage the teacher page before the most recent flip; all are 1-based.
     */
    int teacherPage;
    int currentPage;
    int oldPage;
    int totalPage;
    int docId;
    String docPageNum; //当前页码
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, DrawPan> drawPanList = new HashMap<Integer, DrawPan>();
    String[] imageUrls;
    ArrayList<String> pagesList = new ArrayList<String>();
    /**
     * Outer key is the document id and inner key is pageId - 1; docChange reuses an existing
     * entry, so strokes survive switching away from a document and back.
     */
    private HashMap<Integer, HashMap<Integer, ArrayList<DrawPathVO>>> docsPath = new HashMap<Integer, HashMap<Integer, ArrayList<DrawPathVO>>>(); // 所有PPT的路径
    private HashMap<Integer, HashMap<Integer, ArrayList<DrawTextVO>>> docsTextPath = new HashMap<Integer, HashMap<Integer, ArrayList<DrawTextVO>>>(); // 所有PPT的文字
    private DrawPan currentDrawPan; // 当前的划识面板
    private View currentImgItem;
    private View imageLayout;
    Button goTeacherPageBtn;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ArrayList<DrawPathVO>> currentDrawPathList; //当前PPT的路径
    private HashMap<Integer, ArrayList<DrawTextVO>> currentDrawTextList; //当前PPT的文字
    TextView teacherStateTxt;
    private RelativeLayout courseInfoC;
    private RelativeLayout pagerContainer;
    private ScrollView scrollView;
    private TextView courseDesc;
    private int imgMaxW = 0;
    private int imgMaxH = 0;
    /**
     * Width/height ratio last reported to MainScene; docScaleChange is only called again when a
     * new document's ratio differs.
     */
    private float docScaleNum = 0; // 文档视频屏幕缩放大小
    /**
     * Both flags are reset by docChange; docInited turns true once the current page's DrawPan is
     * found, and docFirstPage once the first image has fixed the scale.
     */
    private boolean docInited = false; //文档是否已经初始化.
    private boolean docFirstPage = false; //是否第一页
    private Handler handler;
    private final int UPDATEDATA = 1;
    private DocReceiveBroadcase receive = null;
    private IntentFilter filter = null;

    /**
     * Placeholders that loadImgComplete overwrites. targetWidht and targetHeight copy
     * imgMaxW/imgMaxH at construction, when both are still 0, so they only get real values after
     * the first image load.
     */
    private int originalWidht = 960;
    private int originalHeight = 720;
    private float tempScale = 0.75f;
    private int targetWidht = imgMaxW;
    private int targetHeight = imgMaxH;

    // 在主线程设置图片
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BitmapData bitmapData = (BitmapData) msg.getData().getParcelable("bitmap");
                    bitmapData.imageView.setImageBitmap(bitmapData.bitmap);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.doc_layout, container, false);
        this.imgMaxW = Global.screenW;
        this.imgMaxH = Global.screenH;
        initView();
        initEvent();
        docUrl = Global.docUrl;
        currentPage = (Global.docPage <= 0) ? 1 : Global.docPage;
        teacherPage = currentPage;
        if (Global.teacher_online) {
            checkHasDocHandler();
        } else {
            showCourseInfo();
            docScaleChange(Global.screenW, imgMaxH, true);
        }
        // Created after the first display decision; teacherPreOffline posts to it. It re-checks
        // Global.teacher_online when the message arrives, so a teacher who comes back within the
        // delay is not shown as offline.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case UPDATEDATA:
                            if (!Global.teacher_online) {
                                teacherOffline();
                            }
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };
        return view;
    }

    /**
     * Defers the offline display by 15 seconds instead of switching immediately; the handler
     * decides at that point.
     */
    public void teacherPreOffline() {
        handler.sendEmptyMessageDelayed(UPDATEDATA, 15000L);
    }

    /**
     * 进入教室的时候文档处理
     */
    private void checkHasDocHandler() {
        if (docUrl != null) {
            if (!docUrl.equals("")) {
                docChange();
                teacherStateTxt.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE); //显示
            } else {
                if (viewPager != null) {
                    viewPager.setVisibility(View.GONE); //隐藏
                }
                teacherStateTxt.setVisibility(View.VISIBLE);
                teacherStateTxt.setText("老师已经进入教室，正在进行课前设置，请耐心等待！");
                docScaleChange(Global.screenW, imgMaxH, true);
            }
        }
    }

    /**
     * Hides the pager, shows the offline text and resets to full-screen scale. The activity is
     * checked for null because this runs from a delayed message and the fragment may be detached
     * by then.
     */
    private void teacherOffline() {
        if (viewPager != null) {
            viewPager.setVisibility(View.GONE); //隐藏
        }
        teacherStateTxt.setVisibility(View.VISIBLE);
        teacherStateTxt.setText("老师已经下线");
        docScaleChange(Global.screenW, imgMaxH, true);
        if (getActivity() != null) {
            MainScene mainScene = (MainScene) getActivity();
            mainScene.teacherOffline();
        }
    }

    /**
     * 老师上线更新doc提示
     */
    public void teacherOnline() {
        if (courseInfoC != null) {
            courseInfoC.setVisibility(View.GONE);
        }
        checkHasDocHandler();
    }

    /**
     * 显示课程信息
     */
    private void showCourseInfo() {
        courseInfoC.setVisibility(View.VISIBLE); //显示
        CourseVO courseVO = CdeleduApp.getInstance().getCourseInfo();
        TextView courseNameTxt = (TextView) this.view.findViewById(R.id.courseName_txt);
        if (courseVO != null) {
            // Blanks the room name when the domain check holds and the name contains the given
            // word.
            if (BaseApplication.domain != "@academy.example" && !TextUtils.isEmpty(courseVO.roomName) && courseVO.roomName.contains("会计")) {
                courseVO.roomName = "";
            }
            courseNameTxt.setText(courseVO.roomName);
            courseNameTxt.setMovementMethod(ScrollingMovementMethod.getInstance());

            TextView teacherName = (TextView) this.view.findViewById(R.id.teacher_txt);
            teacherName.setText("主讲:" + courseVO.teacherName);

            courseDesc = (TextView) this.view.findViewById(R.id.courseDesc_txt);
            // The course description is HTML and is rendered as styled text.
            CharSequence charSequence = Html.fromHtml(courseVO.desc);
            courseDesc.setText(charSequence);
            courseDesc.setMovementMethod(ScrollingMovementMethod.getInstance());

            // The spinner stays visible until Picasso calls back; both success and error hide it,
            // and a missing or empty image URL hides it at once.
            final ProgressBar headProgress = (ProgressBar) this.view.findViewById(R.id.tHead_loading);
            headProgress.setVisibility(View.VISIBLE);
            final ImageView teacherHead = (ImageView) this.view.findViewById(R.id.id_tHead_img);
            try {
                if (courseVO.teacherImgUrl != null && !courseVO.teacherImgUrl.equals("")) {
                    Picasso.with(getActivity()).load(Uri.parse(courseVO.teacherImgUrl)).into(teacherHead, new Callback() {
                        @Override
                        public void onSuccess() {
                            headProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            headProgress.setVisibility(View.GONE);
                            teacherHead.setBackgroundResource(R.drawable.ic_empty);
                        }
                    });
                } else {
                    headProgress.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }

    private void initEvent() {
    }

    /**
     * Registering the listener here ties every page selection to DocPageChangeLisenter, which
     * updates currentPage and switches the active DrawPan.
     */
    private void initView() {
        viewPager = (ViewPager) view.findViewById(R.id.id_viewPager);
        viewPager.setOnPageChangeListener(new DocPageChangeLisenter());
        teacherStateTxt = (TextView) view.findViewById(R.id.teacher_state_txt);
        courseInfoC = (RelativeLayout) view.findViewById(R.id.courseInfo_container);
        pagerContainer = (RelativeLayout) view.findViewById(R.id.id_pager_container);
    }

    /**
     * The receiver and filter are created once and reused. onResume registers them and onPause
     * unregisters them, so commands only arrive while the fragment is resumed. The action here
     * must match the one checked in onReceive.
     */
    private void initBroadcastListener() {
        if (receive == null) {
            receive = new DocReceiveBroadcase();
        }
        if (filter == null) {
            filter = new IntentFilter("com.app.websocketReceive");
        }
        getActivity().registerReceiver(receive, filter);
    }

    /**
     * If the student was still on the teacher's previous page, the view follows the teacher and
     * the tip is hidden. Otherwise the student has browsed away, the view stays and the tip is
     * shown. Example: oldPage 3, currentPage 3, teacher flips to 4 → pager moves to index 3; with
     * currentPage 5 the view stays on 5.
     */
    private void teacherPageChange() {
        if(oldPage == currentPage) {
            docTurnPage();
            MainScene mainScene = (MainScene) getActivity();
            mainScene.showCommonTip(false);
        }else {
            MainScene mainScene = (MainScene) getActivity();
            mainScene.showCommonTip(true);
        }
    }

    /**
     * 文档翻页
     */
    public void docTurnPage() {
        if (teacherPage >= 1) {
            viewPager.setCurrentItem((teacherPage - 1));
        } else {
            viewPager.setCurrentItem(0);
        }
        currentPage = teacherPage;
        oldPage = teacherPage;
    }

    /**
     * dp转像素
     *
     * @param dp
     * @return
     */
    private float calculateDpToPx(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (dp * scale + 0.5f);
    }

    /**
     * 屏幕宽高比是否小于文档宽高比
     * @param ratio
     * @return
     */
    private Boolean isH(float ratio) {
        return (((float) this.imgMaxW / this.imgMaxH) < ratio) ;
    }

    /**
     * 清除画面
     *
     * @param pageId
     */
    private void cleanDrawPath(int pageId) {
        if (pageId == currentPage) {
            if (currentDrawPan != null) {
                currentDrawPan.clearScreen();
            }
        }
        if (currentDrawPathList.containsKey(pageId - 1)) {
            ArrayList<DrawPathVO> list = currentDrawPathList.get(pageId - 1);
            list.clear();
        }
        if (currentDrawTextList.containsKey(pageId - 1)) {
            ArrayList<DrawTextVO> list = currentDrawTextList.get(pageId - 1);
            list.clear();
        }
    }

    /**
     * 画文字
     *
     * @param pageId
     * @param drawTextVO
     */
    private void setDrawText(int pageId, DrawTextVO drawTextVO) {
        if (!currentDrawTextList.containsKey(pageId - 1)) {
            ArrayList<DrawTextVO> list = new ArrayList<DrawTextVO>();
            list.add(drawTextVO);
            currentDrawTextList.put(pageId - 1, list);
        } else {
            ArrayList<DrawTextVO> list = currentDrawTextList.get(pageId - 1);
            list.add(drawTextVO);
        }
        if (pageId == currentPage) {
            if (currentDrawPan != null) {
                currentDrawPan.setDrawText(drawTextVO);
            }
        }
    }

    /**
     * 设置画面路径
     *
     * @param pageId
     * @param path
     */
    public void setDrawPath(int pageId, String paintType, int color, int lineWidth, float[] path) {
        DrawPathVO drawPathVO = new DrawPathVO();
        drawPathVO.color = color;
        drawPathVO.lineSize = lineWidth;
        drawPathVO.path = convertArr(path);
        drawPathVO.paintType = paintType;
        if (!currentDrawPathList.containsKey(pageId - 1)) {
            ArrayList<DrawPathVO> list = new ArrayList<DrawPathVO>();
            list.add(drawPathVO);
            currentDrawPathList.put(pageId - 1, list);
        } else {
            ArrayList<DrawPathVO> list = currentDrawPathList.get(pageId - 1);
            list.add(drawPathVO);
        }
        if (pageId == currentPage) {
            if (currentDrawPan != null) {
                currentDrawPan.setDrawVO(drawPathVO);
            }
        }
    }

    /**
     * float[] 比例转换
     *
     * @param orgPath
     * @return float[]
     */
    private float[] convertArr(float[] orgPath) {
        float[] newPath = new float[orgPath.length];
        for (int i = 0; i < orgPath.length; i += 2) {
            newPath[i] = orgPath[i] * scaleWidth;
            if ((i + 1) < orgPath.length) {
                newPath[i + 1] = orgPath[i + 1] * scaleHeight;
            }
        }
        return newPath;
    }

    /**
     * 设置图片位置
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void updateImgPos(int left, int top, int right, int bottom) {
        if (pagerContainer != null) {
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(pagerContainer.getLayoutParams());
            margin.setMargins(left, top, right, bottom);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            pagerContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * 原始化图片位置
     */
    public void resetImgPos() {
        if (pagerContainer != null) {
            RelativeLayout.LayoutParams orignParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            orignParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            orignParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            pagerContainer.setLayoutParams(orignParams);
        }
    }

    /**
     * 切换文档
     */
    public void docChange() {
        docInited = false;
        docFirstPage = false;
        destoryDrawPan();
        //获取文档的路径
        if (docsPath.containsKey(Global.docId)) {
            currentDrawPathList = docsPath.get(Global.docId);
        } else {
            currentDrawPathList = new HashMap<Integer, ArrayList<DrawPathVO>>();
            docsPath.put(Global.docId, currentDrawPathList);
        }
        //获取文档文字的路径
        if (docsTextPath.containsKey(Global.docId)) {
            currentDrawTextList = docsTextPath.get(Global.docId);
        } else {
            currentDrawTextList = new HashMap<Integer, ArrayList<DrawTextVO>>();
            docsTextPath.put(Global.docId, currentDrawTextList);
        }
        // A negative page count from the message is clamped so the array allocation cannot throw.
        if (totalPage < 0) {
            totalPage = 0;
        }
        imageUrls = new String[totalPage];
        // Page URLs are docUrl + "/" + N + ".jpg" for N = 1..totalPage; with totalPage 3 that is
        // pages 1.jpg, 2.jpg and 3.jpg under docUrl.
        for (int i = 0; i < totalPage; i++) {
            String imgUrl = docUrl + "/" + (i + 1) + ".jpg";
            imageUrls[i] = imgUrl;
            String page = String.valueOf(i + 1);
            pagesList.add(page);
        }
        // MainScene is told about the page count and the document switch before the adapter is
        // replaced.
        MainScene mainScene = (MainScene) getActivity();
        mainScene.updatePage(currentPage, totalPage);
        mainScene.docChange();
        try {
            viewPager.setAdapter(new DocAdapter(imageUrls));
            // Opens the pager at the zero-based index of currentPage.
            if ((currentPage - 1) <= totalPage) {
                viewPager.setCurrentItem((currentPage - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Counterpart of the registration in onResume.
     */
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receive);
    }

    public void onResume() {
        super.onResume();
        initBroadcastListener();
    }

    /**
     * 文件缩放处理.
     * @param w
     * @param h
     * @param fullScreen
     */
    private void docScaleChange(int w, int h, Boolean fullScreen) {
        try {
            MainScene mainScene = (MainScene) getActivity();
            mainScene.docScaleChange(w, h, fullScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls ondestroy on the active pan but leaves the field set; callers assign the new pan
     * afterwards.
     */
    private void destoryDrawPan() {
        if (currentDrawPan != null) {
            currentDrawPan.ondestroy();
        }
    }

    /**
     * 获取当前的
     */
    private void getCurrentDrawPan() {
        if (drawPanList.containsKey(currentPage - 1)) {
            currentDrawPan = drawPanList.get(currentPage - 1);
            drawPanList.clear();
            docInited = true;
        }
    }

    /**
     * 画所有路径
     */
    private void drawPath() {
        if (currentDrawPan != null) {
            currentDrawPan.clearScreen();
            if (currentDrawPathList.containsKey(currentPage - 1)) {
                ArrayList<DrawPathVO> list = currentDrawPathList.get(currentPage - 1);
                currentDrawPan.setDrawInfo(list);
            }
            if (currentDrawTextList.containsKey(currentPage - 1)) {
                ArrayList<DrawTextVO> list = currentDrawTextList.get(currentPage - 1);
                currentDrawPan.setDrawTextArr(list);
            }
        }
    }

    /**
     * 图片加载完成后设置文档的 Ui
     * @param imageUri
     * @param view
     * @param loadedImage
     */
    private void loadImgComplete(String imageUri, View view, Bitmap loadedImage) {
        if (!docFirstPage) {
            originalWidht = loadedImage.getWidth();
            originalHeight = loadedImage.getHeight();
            tempScale = (float) loadedImage.getWidth() / loadedImage.getHeight();
            Boolean isFullScreen = false;
            if (isH(tempScale)) {
                isFullScreen = true;
                targetWidht = imgMaxW;
                targetHeight = (int) (targetWidht / tempScale);
            } else {
                isFullScreen = false;
                targetHeight = imgMaxH;
                targetWidht = (int) (targetHeight * tempScale);
            }
            if (tempScale != docScaleNum) {
                docScaleNum = tempScale;
                docScaleChange(targetWidht, targetHeight, isFullScreen);
            }
            scaleWidth = (float) targetWidht / originalWidht;
            scaleHeight = (float) targetHeight / originalHeight;
            docFirstPage = true;
        }
        // The DrawPan is a sibling of the image in the page layout. It is sized exactly like the
        // image so scaled stroke coordinates line up with the picture.
        DrawPan drawPan1 = (DrawPan) ((View) view.getParent()).findViewById(R.id.draw_pan);
        FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) drawPan1.getLayoutParams();
        flParams.width = targetWidht;
        flParams.height = targetHeight;
        drawPan1.setWH(targetWidht, targetHeight);

        // Takes the page number from the file name between the last "/" and the last "."; for
        // example, ".../7.jpg" gives 7. Strokes are replayed only if that is the viewed page.
        String pageStr = imageUri.substring(imageUri.lastIndexOf("/") + 1, imageUri.lastIndexOf("."));
        int pageNum = Integer.parseInt(pageStr);
        if (pageNum == currentPage) {
            drawPath();
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = targetWidht;
        params.height = targetHeight;
        ((ImageView) view).setImageBitmap(loadedImage);
        // Tapping the page opens the chat input bar and closes the chat panel.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainScene mainScene = (MainScene) getActivity();
                mainScene.chatInputBarHandler(); //开始沟通
                mainScene.hideChatPannel(); //关闭沟通面板
            }
        });
    }

    /**
     * 文档页面适配器
     */
    public class DocAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private String[] images;

        DocAdapter(String[] images) {
            this.images = images;
            inflater = getActivity().getLayoutInflater();
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pagesList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imgView = (ImageView) ((FrameLayout) object).findViewById(R.id.docImage);
            try {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) imgView.getDrawable();
            } catch (Exception ex) {

            }
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            imageLayout = inflater.inflate(R.layout.doc_img_pager1, view, false);
            imageLayout.setId(position);
            assert imageLayout != null;
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.docImage);
            final ProgressBar loading = (ProgressBar) imageLayout.findViewById(R.id.docImgloading);
            DrawPan dp = (DrawPan) imageLayout.findViewById(R.id.draw_pan);
            dp.setWH(200, 200);
            // Until the current page's pan has been found, each new pan is recorded by position
            // and the lookup is retried.
            if (!docInited) {
                if (!drawPanList.containsKey(position)) {
                    drawPanList.put(position, dp);
                }
                getCurrentDrawPan();
            }
            // Pages with an empty URL get no image request.
            final String loc = images[position];
            if (!TextUtils.isEmpty(loc)) {
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
                        loadImgComplete(loc, imageView, bmp);
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                        loading.setVisibility(View.VISIBLE);
                    }
                };
                // Picasso holds its targets weakly: the slide's view keeps this one until it loads.
                imageView.setTag(target);
                Picasso.with(getActivity()).load(Uri.parse(loc)).into(target);
            }
            // Index 0 puts the new page first among the container's children.
            view.addView(imageLayout, 0);
            return imageLayout;
        }
    }

    /**
     * 切换页面观听
     */
    public class DocPageChangeLisenter implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            String currentPageStr = String.valueOf(position + 1);
            currentPage = Integer.parseInt(currentPageStr);
            MainScene mainScene = (MainScene) getActivity();
            mainScene.updatePage(currentPage, totalPage);
            mainScene.showChatInputBar();
            if(teacherPage != currentPage) {
                mainScene.showCommonTip(true);
            }else {
                mainScene.showCommonTip(false);
            }
            // This finds the page only if instantiateItem has already created it and given it this
            // id; otherwise the previous pan is destroyed and no pan is replayed.
            currentImgItem = view.findViewById(position);
            destoryDrawPan();
            if (currentImgItem != null) {
                currentDrawPan = (DrawPan) currentImgItem.findViewById(R.id.draw_pan);
                drawPath();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * 注册的广播
     */
    public class DocReceiveBroadcase extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到广播
            String action = intent.getAction();
            if (action.equals("com.app.websocketReceive")) {
                Bundle bundle = intent.getBundleExtra("websocketMsg");
                if (bundle != null) {
                    String type = bundle.getString("webscoketType");
                    if ("websokcetReceiver".equals(type)) {
                        GroupMsg groupMsg = (GroupMsg) bundle.getSerializable("websocketContent");
                        if (groupMsg != null) {
                            if ("draw".equals(groupMsg.getCmd())) { //画笔
                                DrawPen(groupMsg);
                            } else if ("flip".equals(groupMsg.getCmd())) { //换页
                                LectureChange(groupMsg);
                            } else if ("drawtext".equals(groupMsg.getCmd())) {
                                DrawText(groupMsg); //画文字
                            } else if ("cleardraw".equals(groupMsg.getCmd())) {
                                //清除画面
                                DrawClean(groupMsg);
                            }
                        }
                    }
                }
            }
        }

        /**
         * 处理清屏
         *
         * @param groupMsg
         */
        private void DrawClean(GroupMsg groupMsg) {
            String content = groupMsg.getContent();
            try {
                JSONObject jsonObject = new JSONObject(content);
                String pageId = jsonObject.getString("page_id");
                if (pageId != null) {
                    int pagId = Integer.parseInt(pageId);
                    cleanDrawPath(pagId);
                }
            } catch (JSONException je) {

            } catch (Exception e) {
            }
        }

        /**
         * 画文字
         *
         * @param groupMsg
         */
        private void DrawText(GroupMsg groupMsg) {
            String content = groupMsg.getContent();
            if (content != null && content != "") {
                DrawText drawText = BeanUtil.transMap2Bean2(content, DrawText.class);
                if (drawText != null) {
                    DrawTextVO drawTextVO = new DrawTextVO();
                    drawTextVO.fontSize = drawText.getFontsize().intValue();
                    drawTextVO.color = drawText.getColor();
                    drawTextVO.textWidth = drawText.getFontwidth();
                    drawTextVO.posX = drawText.getLoc_x() * scaleWidth;
                    drawTextVO.posY = drawText.getLoc_y() * scaleHeight;
                    drawTextVO.text = drawText.getMessage();
                    setDrawText(drawText.getPage_id(), drawTextVO);
                }
            }
        }

        /**
         * 画笔处理
         *
         * @param groupMsg
         */
        private void DrawPen(GroupMsg groupMsg) {
            if (groupMsg.getRole().equals(UserRole.ROLE_TEACHER.getRole())) {
                String content = groupMsg.getContent();
                if (content != null && content != "") {
                    DrawInfo drawInfo = BeanUtil.transMap2Bean2(content, DrawInfo.class);
                    if (drawInfo != null) {
                        setDrawPath(drawInfo.getPage_id(), String.valueOf(drawInfo.getType()), drawInfo.getColor(), drawInfo.getLinewidth(), drawInfo.getPathPoints());
                    }
                }
            }
        }


        /**
         * 文档切换处理
         *
         * @param groupMsg
         */
        private void LectureChange(GroupMsg groupMsg) {
            String content = groupMsg.getContent();
            if (content != null && content != "") {
                LectureInfo lectureInfo = BeanUtil.transMap2Bean2(content, LectureInfo.class);
                if (lectureInfo != null) {
                    String url = lectureInfo.getUrl();
                    if (url != null && !url.equals(docUrl)) {
                        docUrl = url;
                        Global.docName = lectureInfo.getName();
                        docPageNum = String.valueOf(lectureInfo.getPage_num()); //当前文档的页码
                        currentPage = Integer.valueOf(docPageNum);
                        teacherPage = currentPage;
                        totalPage = lectureInfo.getPage_count(); //总页数
                        docChange();
                        MainScene mainScene = (MainScene) getActivity();
                        mainScene.showCommonTip(false); //隐藏commonTip
                        viewPager.setVisibility(View.VISIBLE); //显示
                        teacherStateTxt.setVisibility(View.GONE);
                    } else {
                        int teacherSideCurrentPage = lectureInfo.getPage_num();  // 老师上课的当前页码
                        // The previous teacher page must be saved before teacherPage is
                        // overwritten, because teacherPageChange compares it with currentPage to
                        // decide whether the student follows.
                        oldPage = teacherPage;
                        teacherPage = teacherSideCurrentPage; //老师那边的当前页码
                        teacherPageChange();
                    }
                }
            }
        }
    }
}
