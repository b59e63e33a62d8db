/*
 * Shows a feedback web page in a white panel of fixed width, with a button at the bottom that
 * opens the feedback entry screen. onCreateView builds the root layout and a content frame, then
 * checks the network. When online it adds a WebView that loads the feedback URL, plus the button.
 * When offline it replaces everything with an error view, and the error view's retry button runs
 * the same check again. The panel width comes from the host activity and is passed to the opened
 * screen as the "viewWidth" extra.
 */
package com.obdera.chinaacc.pad.app.ui.othersetting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.FeedbackActivity;
import com.obdera.chinaacc.pad.app.util.UrlHelper;
import com.obdera.chinaacc.pad.app.view.ErrorView;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.framework.util.NetworkUtil;

public class FeedbackFragment  extends Fragment {
    private String feedbackUrl = "http://member.portal.example/mobilewap/wap/version33/opinion/opFeed.shtm";
    RelativeLayout rootLayout;
    FrameLayout contentFrame;
    WebView webView;
    ErrorView errorView;
    TextView feedbackButton;

    int layoutWidth;

    /**
     * Opens FeedbackActivity and passes it the panel width computed in buildLayout, so the second
     * screen can match this panel's width.
     */
    public View.OnClickListener feedbackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
            intent.putExtra("viewWidth", layoutWidth);
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // buildLayout must run first, because checkNetworkAndLoad adds views to rootLayout and
        // contentFrame, which buildLayout creates.
        buildLayout();
        checkNetworkAndLoad();
        return rootLayout;
    }

    private void buildLayout() {
        // The host must be a FeedbackWebActivity, or this cast throws ClassCastException. Its
        // content width sets the width of the root, the frame and the extra sent on click.
        layoutWidth= ((FeedbackWebActivity)getActivity()).getContentWidth();
        rootLayout=new RelativeLayout(getActivity());
        LayoutParams rootLayoutParams=new LayoutParams(layoutWidth,LayoutParams.MATCH_PARENT);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setLayoutParams(rootLayoutParams);
        rootLayout.setGravity(11);

        contentFrame=new FrameLayout(getActivity());
        // The frame reuses the root's params object, so it gets the same fixed width and full
        // height.
        contentFrame.setLayoutParams(rootLayoutParams);
        rootLayout.addView(contentFrame);
    }

    private void loadWebView() {
        webView = new WebView(getActivity());
        RelativeLayout.LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        webView.requestFocusFromTouch();
        webView.setLayoutParams(layoutParams);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.loadUrl(UrlHelper.buildUrl(feedbackUrl));
        contentFrame.addView(webView);
    }

    private void addFeedbackButton() {
        int padding=DisplayUtil.dpToPx(7);
        feedbackButton= new TextView(getActivity());
        // The height of 100 is in raw pixels, while the margins below are converted from dp.
        LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,100);
        feedbackButton.setGravity(Gravity.CENTER);
        feedbackButton.setTextSize(15);
        ((TextView)feedbackButton).setText("反馈新意见");
        feedbackButton.setTextColor(Color.WHITE);
        feedbackButton.setBackgroundResource(R.drawable.buy_topic_item);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(padding,padding,padding,DisplayUtil.dpToPx(10));
        feedbackButton.setLayoutParams(layoutParams);
        // The button is added after the frame, so it is drawn over the bottom edge of the web
        // page.
        rootLayout.addView(feedbackButton);
        feedbackButton.setOnClickListener(feedbackClickListener);
    }



    private void checkNetworkAndLoad() {
        if (NetworkUtil.isConnected(getActivity())) {
            // An offline pass calls removeAllViews, which detaches the frame, so a later
            // successful check re-attaches it. On the first pass the frame is already attached by
            // buildLayout.
            if (contentFrame.getParent() == null) {
                rootLayout.addView(contentFrame);
            }
            loadWebView();
            addFeedbackButton();
        } else {
            // When offline, the root is cleared, frame included, and an error view is shown in its
            // place.
            rootLayout.removeAllViews();
            errorView=new ErrorView(getActivity());
            errorView.getRetryButton().setText("重试");
            errorView.getRetryButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The error view is removed before the check runs again, so a second failure
                    // shows one fresh error view rather than stacking two.
                    rootLayout.removeAllViews();
                    checkNetworkAndLoad();
                }
            });
            errorView.setMessage("居然断网了，请连接网络。");
            View rView=errorView.getRootView();
            errorView.setImage(R.drawable.course_img_jiazaiing);
            rootLayout.addView(rView);
        }
    }

}
