/*
 * A header view holder that shows the user's avatar and name at a quarter of the screen height,
 * with a settings button. Tapping the avatar or the name opens login when logged out, or a logout
 * confirmation when logged in. The constructor registers with the default EventBus, and the header
 * redraws on every "update_course" event until unregisterEvents removes that registration.
 * Confirming logout clears the session, releases the app config, stops the download service, posts
 * "update_course" so that subscribers refresh, and opens MajorActivity.
 */
package com.obdera.chinaacc.pad.app.view.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.ui.SettingMainActivity;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.app.image.ImageLoader2;
import com.obdera.chinaacc.pad.app.view.CircleImageView;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.login.LoginLauncher;
import com.obdera.classroom.cwarepackage.download.DownloadService;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.framework.adapter.BaseViewHolder;
import com.obdera.startup.theme.ThemeConfig;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class HeaderView extends BaseViewHolder<Object, Object> {
    Context context;
    TextView usernameView;
    CircleImageView avatarView;
    View settingButton;


    public HeaderView(Context context) {
        // head_layout is inflated without a parent, and the base class exposes it as rootView,
        // which the lookups below use.
        super(View.inflate(context,R.layout.head_layout,null));
        this.context = context;
        // The registration starts here, so this instance receives events from construction until
        // unregisterEvents is called.
        EventBus.getDefault().register(this);
        // The height is a quarter of DisplayUtil.screenHeight; for example, 1600 px gives 400 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.screenHeight/4);
        rootView.findViewById(R.id.head_root).setLayoutParams(params);
        usernameView = (TextView) rootView.findViewById(R.id.tv_username);
        avatarView = (CircleImageView) rootView.findViewById(R.id.user_image);
        settingButton=rootView.findViewById(R.id.setting);
        DisplayUtil.setMargins(settingButton,0,0,0,150);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingMainActivity.class);
                intent.putExtra("isFromFirstPage", true);
                context.startActivity(intent);
            }
        });
        avatarView.setOnClickListener(loginClickListener);
        usernameView.setOnClickListener(loginClickListener);


    }

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
         // Any exception from the session check, the dialog or the login launch is logged rather
         // than thrown.
         try {
             if(UserSession.isLogin()){
                 showLogoutDialog();
             }else {
                 // The LoginLauncher is only constructed and not kept, so any effect comes from
                 // its constructor.
                 new LoginLauncher(context);
             }
                } catch (Exception e) {
                    Logger.error("e",e.toString());
             }
            }
        };


    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // When logged out, the default picture and the 登录 prompt are shown, and a click on either
        // then goes to login.
        if (UserSession.isLogin()) {
            usernameView.setText(UserSession.getUserName());
            ImageLoader2.loadAvatar(context, avatarView);
        } else {
            avatarView.setImageResource(R.drawable.headsculpture);
            usernameView.setText("登录");
        }
    }

    /** A login or a logout ("update_course"): the header shows who is logged in now. */
    @Subscriber(tag = "update_course")
    public void update(Bundle bundle) {
        // The bundle is ignored; every event triggers a full redraw from UserSession.
        refreshUserInfo();
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * 注销提醒弹出框
     */
    private void showLogoutDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.show();
        // The texts and listeners are set after show, on the views the dialog returns.
        ConfirmDialog.DialogViews views = dialog.getViews();
        views.messageView.setText("您的下载课程和学习记录须在登录状态下使用,是否继续退出?");
        views.cancelButton.setText("取消");
        views.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        views.confirmButton.setText("继续退出");
        views.confirmButton.setTextColor(ThemeConfig.mainColor);
        views.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every session field is cleared before the event is posted, so refreshUserInfo,
                // run for that event, sees the logged-out state.
                dialog.dismiss();
                UserSession.setUserId("");
                UserSession.setSessionId("");
                UserSession.setToken("");
                UserSession.setUserName("");
                UserSession.setLogin(false);
                UserSession.setPurchased(false);
                // context must be an Activity whose application is a ModelApplication, or these
                // casts throw ClassCastException.
                ModelApplication appliaction = (ModelApplication) ((Activity) context).getApplication();
                appliaction.releaseConfig();
                Intent intent = new Intent(context, DownloadService.class);
                context.stopService(intent);
                MajorActivity.currentUserId = "uiddd";
                Intent intent1 = new Intent();
                intent1.setClass(context, MajorActivity.class);
                // Posted on the tag this class subscribes to, so this header and any other
                // subscribers to that tag refresh.
                EventBus.getDefault().post(new Bundle(),"update_course");
                context.startActivity(intent1);
            }
        });
    }
}
