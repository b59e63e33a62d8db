/*
 * Groups int values from the push package's R into three nested classes, one each for R.layout,
 * R.id and R.drawable, so a caller picks the group that matches the kind it needs. Because each
 * group is its own class, one name can sit in two groups without a clash: navigation_bar is both a
 * layout and an id, load_err both an id and a drawable, and jpush_msg_title both a layout and an
 * id, and each copy reads a different member class of R. Many drawable names also appear in
 * ClassroomResources, yet here they resolve to com.obdera.jpush.R. Nothing else is declared, so
 * there is no behaviour or call order to keep.
 */
package com.obdera.jpush;

/**
 * Layout, view and drawable ids for the push package, all copied from com.obdera.jpush.R. Fields are
 * static final and assigned once when each nested class initialises.
 */
public final class JpushResources {

    /**
     * Each field reads R.layout under its own name. The initialiser must name a member that
     * R.layout declares, or the class fails to compile; the field name itself can change freely.
     */
    public static final class LayoutResources {

        public static final int jpush_fragment_list = R.layout.jpush_fragment_list;
        public static final int jpush_item_pop_share = R.layout.jpush_item_pop_share;

        public static final int jpush_board_view = R.layout.jpush_board_view;
        public static final int jpush_msg_list = R.layout.jpush_msg_list;
        public static final int jpush_msg_list_item = R.layout.jpush_msg_list_item;
        public static final int activity_base = R.layout.activity_base;
        public static final int activity_baseweb_layout = R.layout.activity_baseweb_layout;
        public static final int base_activity_layout = R.layout.base_activity_layout;
        public static final int image_pager_layout = R.layout.image_pager_layout;
        public static final int notifi_layout = R.layout.notifi_layout;
        public static final int navigation_bar = R.layout.navigation_bar;
        public static final int exitdialog_view = R.layout.exitdialog_view;
        public static final int update_layout = R.layout.update_layout;

        /**
         * These two are layouts. Ids with the same prefixes, such as
         * xlistview_footer_hint_textview, are kept in IdResources, and strings with that prefix
         * live in ClassroomResources.StringResources, which reads a different package's R.
         */
        public static final int xlistview_footer = R.layout.xlistview_footer;
        public static final int xlistview_header = R.layout.xlistview_header;

        /**
         * jpush_msg_title here comes from R.layout, while IdResources.jpush_msg_title comes from
         * R.id. The two constants share a name but are separate values, reached only through their
         * nested class.
         */
        public static final int jpush_msg_detail = R.layout.jpush_msg_detail;
        public static final int jpush_msg_title = R.layout.jpush_msg_title;
        public static final int jpush_title_bar = R.layout.jpush_title_bar;
        public static final int fragment_baseweb_layout = R.layout.fragment_baseweb_layout;
    }

    /**
     * Reads R.id under the same names. If an R.id member is a constant variable, the matching
     * field here is one too and can serve as a switch case label; otherwise using it as a case
     * label fails to compile.
     */
    public static final class IdResources {
        public static final int about_app_icon = R.id.about_app_icon;
        public static final int about_app_name = R.id.about_app_name;
        public static final int about_app_version = R.id.about_app_version;
        public static final int about_app_content = R.id.about_app_content;

        /**
         * The final static order on this run of fields means the same as static final.
         */
        public final static int detail_view = R.id.detail_view;
        public final static int layerProgress = R.id.layerProgress;
        public final static int leftButton = R.id.leftButton;
        public final static int progressBar = R.id.progressBar;
        public final static int rightButton = R.id.rightButton;
        public final static int titlebarTextView = R.id.titlebarTextView;
        public final static int load_msg = R.id.load_msg;
        public final static int title_bar = R.id.title_bar;
        public final static int bar_title = R.id.bar_title;
        public static final int bar_left = R.id.bar_left;
        public static final int bar_right = R.id.bar_right;

        public static final int base_title = R.id.base_title;
        public static final int base_content = R.id.base_content;
        public static final int base_web_title_view = R.id.base_web_title_view;
        public static final int base_web_wenView = R.id.base_web_wenView;
        /**
         * navigation_bar here comes from R.id, while LayoutResources.navigation_bar comes from
         * R.layout. Code must qualify it with the nested class name, and the two ints need not
         * match.
         */
        public static final int navigation_bar = R.id.navigation_bar;
        public static final int web_bar_left = R.id.web_bar_left;
        public static final int web_bar_right = R.id.web_bar_right;
        public static final int iv_right = R.id.iv_right;
        public static final int web_bar_title = R.id.web_bar_title;
        public static final int web_error_layout = R.id.web_error_layout;
        public static final int web_error_msg = R.id.web_error_msg;
        public static final int web_error_retry = R.id.web_error_retry;
        public static final int web_progressBar = R.id.web_progressBar;
        public static final int webview = R.id.webview;

        public static final int image_viewpager = R.id.image_viewpager;
        public static final int image_doteroot = R.id.image_doteroot;

        /**
         * The dialog ids keep their R.id spellings exactly, including dilog_left and dilog_right.
         * A field may be renamed here, but its right-hand side must still name a member that R.id
         * declares.
         */
        public static final int dialog_lin = R.id.dialog_lin;
        public static final int dialog_title = R.id.dialog_title;
        public static final int dialog_msg = R.id.dialog_msg;
        public static final int dialog_line = R.id.dialog_line;
        public static final int dialog_buttom = R.id.dialog_buttom;
        public static final int dilog_left = R.id.dilog_left;
        public static final int dilog_right = R.id.dilog_right;

        public static final int msg_textView = R.id.msg_textView;
        public static final int notify_textView = R.id.notify_textView;
        public static final int notify_progressBar = R.id.notify_progressBar;
        public static final int notify_imageView = R.id.notify_imageView;

        public static final int top_layout = R.id.top_layout;
        public static final int update_btn = R.id.update_btn;
        public static final int update_close = R.id.update_close;
        public static final int update_message = R.id.update_message;
        public static final int update_version = R.id.update_version;

        /**
         * The footer and header ids are copied one by one with no link between them in this class;
         * each is a plain int that has the same name as its R.id member.
         */
        public static final int xlistview_footer_content = R.id.xlistview_footer_content;
        public static final int xlistview_footer_hint_textview = R.id.xlistview_footer_hint_textview;
        public static final int xlistview_footer_progressbar = R.id.xlistview_footer_progressbar;

        public static final int xlistview_header_content = R.id.xlistview_header_content;
        public static final int xlistview_header_userinfo = R.id.xlistview_header_userinfo;
        public static final int xlistview_header_arrow = R.id.xlistview_header_arrow;
        public static final int xlistview_header_hint_textview = R.id.xlistview_header_hint_textview;
        public static final int xlistview_header_progressbar = R.id.xlistview_header_progressbar;
        public static final int xlistview_header_time = R.id.xlistview_header_time;
        public static final int xlistview_header_text = R.id.xlistview_header_text;
        /**
         * grid, icon and name, and the short fields that follow, copy R.id members of the same
         * names. Because uses are qualified by IdResources, they cannot collide with like-named
         * fields elsewhere.
         */
        public static final int grid = R.id.grid;
        public static final int icon = R.id.icon;
        public static final int name = R.id.name;
        public static final int tv = R.id.tv;
        public static final int iv = R.id.iv;

        public static final int jpush_msg_remind = R.id.jpush_msg_remind;
        public static final int jpush_msg_type = R.id.jpush_msg_type;
        public static final int jpush_msg_title = R.id.jpush_msg_title;
        public static final int lv  = R.id.lv;
        /**
         * load_err here reads R.id.load_err, while JpushDrawableResources.load_err reads
         * R.drawable.load_err, so the nested class chosen decides which kind of value a caller
         * gets.
         */
        public static final int load_err  = R.id.load_err;

        public static final int container = R.id.container;

        /**
         * This run, from auto to search_book_contents_succeeded, is copied from R.id in the same
         * way as the view ids above; nothing in this class ties these fields together beyond their
         * placement.
         */
        public static final int auto = R.id.auto;
        public static final int auto_focus = R.id.auto_focus;
        public static final int decode = R.id.decode;
        public static final int decode_failed = R.id.decode_failed;
        public static final int decode_succeeded = R.id.decode_succeeded;
        public static final int encode_failed = R.id.encode_failed;
        public static final int encode_succeeded = R.id.encode_succeeded;
        public static final int launch_product_query = R.id.launch_product_query;
        public static final int quit = R.id.quit;
        public static final int restart_preview = R.id.restart_preview;
        public static final int return_scan_result = R.id.return_scan_result;
        public static final int search_book_contents_failed = R.id.search_book_contents_failed;
        public static final int search_book_contents_succeeded = R.id.search_book_contents_succeeded;

        public static final int feedback_btn_commit = R.id.feedback_btn_commit;
        public static final int feedback_contact = R.id.feedback_contact;
        public static final int feedback_content = R.id.feedback_content;

        /**
         * Copied like the others. Whether it is a compile-time constant again depends only on
         * whether R.id.item_touch_helper_previous_elevation is one.
         */
        public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;

        /**
         * The player control ids through trackSeekbar close this class; adding an id means one
         * more line that names R.id with the matching member.
         */
        public static final int backButton = R.id.backButton;
        public static final int nextButton = R.id.nextButton;
        public static final int playButton = R.id.playButton;
        public static final int previousButton = R.id.previousButton;
        public static final int showToolButton = R.id.showToolButton;
        public static final int speedButton = R.id.speedButton;
        public static final int player_txt_biger = R.id.player_txt_biger;
        public static final int player_txt_smaller = R.id.player_txt_smaller;
        public static final int progressTextView = R.id.progressTextView;
        public static final int titleTextView = R.id.titleTextView;
        public static final int trackSeekbar = R.id.trackSeekbar;
    }

    /**
     * Reads R.drawable of com.obdera.jpush, not com.obdera.classroom, so names shared with
     * ClassroomResources.DrawableResources, such as ic_launcher or qr_scan_line, can hold
     * different ints. Entries such as icon_xtxx, progress_white and titleright_textcolor_selector
     * appear only in this class.
     */
    public static final class JpushDrawableResources {

        public static final int jpush_icon_none_data = R.drawable.jpush_icon_none_data;
        public static final int jpush_icon_clock = R.drawable.jpush_icon_clock;
        public static final int jpush_icon_new = R.drawable.jpush_icon_new;
        public static final int icon_jpush_category_hot = R.drawable.icon_jpush_category_hot;
        public static final int icon_xtxx = R.drawable.icon_xtxx;

        /**
         * message_bg, progress_white, bg_item_pop_share and list_into have no counterpart in
         * ClassroomResources, while progress_blue, dialog_loading, load_err and
         * blue_btn_background do.
         */
        public static final int message_bg = R.drawable.message_bg;
        public static final int progress_blue = R.drawable.progress_blue;
        public static final int progress_white = R.drawable.progress_white;
        public static final int bg_item_pop_share = R.drawable.bg_item_pop_share;
        public static final int list_into = R.drawable.list_into;
        public static final int dialog_loading = R.drawable.dialog_loading;
        public static final int load_err = R.drawable.load_err;
        public static final int blue_btn_background = R.drawable.blue_btn_background;
        /*
         * 分享相关
         */
        public static final int ic_wechat_normal = R.drawable.ic_wechat_normal;
        public static final int ic_wechat_high = R.drawable.ic_wechat_high;
        public static final int ic_friend_normal = R.drawable.ic_friend_normal;
        public static final int ic_qq_normal = R.drawable.ic_qq_normal;
        public static final int ic_qqzone_normal = R.drawable.ic_qqzone_normal;

        public static final int exit_dialog_background = R.drawable.exit_dialog_background;

        /*
         * navigationbar
         */
        public static final int navigationbar_back_selector = R.drawable.navigationbar_back_selector;
        public static final int navigationbar_share_selector = R.drawable.navigationbar_share_selector;

        /**
         * ic_launcher, update_btn_bg and update_version_bg match names in ClassroomResources but
         * resolve to this package's R.drawable.
         */
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int update_btn_bg = R.drawable.update_btn_bg;
        public static final int update_version_bg = R.drawable.update_version_bg;

        public static final int public_btn_normal = R.drawable.public_btn_normal;
        public static final int public_btn_pressed = R.drawable.public_btn_pressed;
        /*
         * drop_down_list_arrow
         */
        public static final int drop_down_list_arrow = R.drawable.drop_down_list_arrow;

        public static final int icon_arrow = R.drawable.icon_arrow;
        public static final int icon_new = R.drawable.icon_new;
        /**
         * icon_push_new appears only here, next to icon_arrow and icon_new, which both resource
         * classes declare.
         */
        public static final int icon_push_new = R.drawable.icon_push_new;

        public static final int title_btn_share_pressed = R.drawable.title_btn_share_pressed;
        public static final int title_btn_share_normal = R.drawable.title_btn_share_normal;

        public static final int qr_scan_line = R.drawable.qr_scan_line;
        /*
         * pubic返回箭头
         */
        public static final int pubic_btn_back_normal = R.drawable.pubic_btn_back_normal;
        public static final int pubic_btn_back_highlight = R.drawable.pubic_btn_back_highlight;
        public static final int loading_background = R.drawable.loading_background;
        public static final int shenji_bg_top = R.drawable.shenji_bg_top;
        public static final int shenji_bg_bottom = R.drawable.shenji_bg_bottom;
        public static final int shenji_btn_closed = R.drawable.shenji_btn_closed;
        public static final int image = R.drawable.image;
        public static final int image_dote_blue = R.drawable.image_dote_blue;
        public static final int image_dote_white = R.drawable.image_dote_white;
        public static final int image_loading = R.drawable.image_loading;
        public static final int image_pager_loading = R.drawable.image_pager_loading;
        public static final int retry_background_selector = R.drawable.retry_background_selector;
        public static final int common_load = R.drawable.common_load;
        /**
         * progress_rotate has no counterpart in ClassroomResources; the fields around it do.
         */
        public static final int progress_rotate = R.drawable.progress_rotate;

        /**
         * title_new_message appears only here, while progressbar_bg is also copied in
         * ClassroomResources from that package's R.
         */
        public static final int title_new_message = R.drawable.title_new_message;
        public static final int progressbar_bg = R.drawable.progressbar_bg;

        public static final int yellow_btn_background = R.drawable.yellow_btn_background;
        public static final int progress_xlistview = R.drawable.progress_xlistview;
        // 下拉箭头
        public static final int xlistview_arrow = R.drawable.xlistview_arrow;

        /**
         * The last drawable copied. Like the rest, it is assigned when JpushDrawableResources
         * first initialises, independent of when LayoutResources or IdResources are loaded.
         */
        public static final int titleright_textcolor_selector = R.drawable.titleright_textcolor_selector;
    }
}
