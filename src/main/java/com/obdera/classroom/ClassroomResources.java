/*
 * Collects int values from this package's R.string and R.drawable into two nested holder classes,
 * so strings and drawables are each reached through their own path. Nothing but these fields is
 * declared, so there is no shared mutable state and no call order to keep. Java initialises each
 * nested class separately on first use: touching a StringResources field reads only R.string
 * members and does not load DrawableResources. Whether a value is inlined into callers depends on
 * R: when the R member is a constant variable, the copy here is one too.
 */
package com.obdera.classroom;

/**
 * Holds int resource ids for this package under short nested names. Each field is copied once from
 * the unqualified R, which with no import resolves to com.obdera.classroom.R. Code can use these
 * constants instead of naming R directly.
 */
public final class ClassroomResources {

    /**
     * Each initialiser names R.string with the field's own name. A field may be renamed freely,
     * but the right-hand side must name a member that R.string declares, or the class fails to
     * compile.
     */
    public static final class StringResources {
        public static final int about_title = R.string.about_title;
        public static final int about_error_not_found_file = R.string.about_error_not_found_file;

        /**
         * If R.string.hello_world is a constant variable, javac copies its int into every class
         * that reads StringResources.hello_world. A caller compiled against an older R then keeps
         * the old int until it is recompiled; the same holds for every field here.
         */
        public static final int hello_world = R.string.hello_world;
        public static final int action_settings = R.string.action_settings;
        public static final int app_name = R.string.app_name;
        public static final int storage_warning = R.string.storage_warning;

        /**
         * cancel, app_name and many other names here also appear in
         * FrameworkResources.FrameworkStringResources. That copy reads com.obdera.framework.R, so
         * two fields with one name need not hold the same int; take the one from the package whose
         * resources are meant.
         */
        public static final int cancel = R.string.cancel;

        public static final int global_please_insert_sdcard = R.string.global_please_insert_sdcard;
        /**
         * final static and static final mean the same thing, since Java accepts modifiers in any
         * order, so the mixed order across this class changes nothing.
         */
        public final static int global_play_use_wifi = R.string.global_play_use_wifi;
        public final static int global_no_space = R.string.global_no_space;
        public final static int global_uploading = R.string.global_uploading;
        public static final int global_please_use_wifi = R.string.global_please_use_wifi;
        public final static int global_error_params = R.string.global_error_params;

        /**
         * Static initialisers run in textual order, but no field here reads another field of this
         * class, so lines can be moved or grouped differently without changing any value.
         */
        public static final int generic_error = R.string.generic_error;
        public static final int generic_server_down = R.string.generic_server_down;

        //播放器
        public final static int player_load_timeou = R.string.player_load_timeou;
        public final static int player_error_decrypt = R.string.player_error_decrypt;
        public final static int player_min_font = R.string.player_min_font;
        public final static int player_max_font = R.string.player_max_font;
        public final static int player_load_audio = R.string.player_load_audio;
        public final static int player_load_rtsp = R.string.player_load_rtsp;
        public static final int player_load_net_check = R.string.player_load_net_check;

        //文件阅读
        public final static int player_error_timelist_parse = R.string.player_error_timelist_parse;
        public final static int player_error_decrypt_paper = R.string.player_error_decrypt_paper;
        public final static int player_error_new_paper = R.string.player_error_new_paper;
        public final static int player_error_not_found_paper = R.string.player_error_not_found_paper;
        public final static int player_error_not_found_file = R.string.player_error_not_found_file;
        public final static int player_error_not_found_decrypt_file = R.string.player_error_not_found_decrypt_file;
        public final static int player_error_paper = R.string.player_error_paper;
        public final static int player_error_old_paper = R.string.player_error_old_paper;
        public static final int player_error_timelist = R.string.player_error_timelist;

        /**
         * no_internet and the update strings below are single copies with no derivation; adding a
         * string means one more line that names the matching R.string member.
         */
        public static final int no_internet = R.string.no_internet;

        public static final int notif_server_starting = R.string.notif_server_starting;
        public static final int notif_title = R.string.notif_title;
        public static final int notif_text = R.string.notif_text;

        public static final int nsd_servername_postfix = R.string.nsd_servername_postfix;

        public static final int update = R.string.update;
        public static final int update_force = R.string.update_force;
        public static final int download_no_space = R.string.download_no_space;

        // 文件不存在
        public static final int file_notexists = R.string.file_notexists;
        // mp4文件不存在
        public static final int mp4file_notexists = R.string.mp4file_notexists;
        // 文件读取出错
        public static final int read_error = R.string.read_error;
        public static final int recommand_title = R.string.recommand_title;

        public static final int feedback_success = R.string.feedback_success;
        public static final int feedback_title = R.string.feedback_title;
        public static final int feedback_error = R.string.feedback_error;

        // 上拉加载更多
        public static final int xlistview_footer_hint_normal = R.string.xlistview_footer_hint_normal;
        // 松开载入更多
        public static final int xlistview_footer_hint_ready = R.string.xlistview_footer_hint_ready;
        // 下拉刷新
        public static final int xlistview_header_hint_normal = R.string.xlistview_header_hint_normal;
        // 松开刷新
        public static final int xlistview_header_hint_ready = R.string.xlistview_header_hint_ready;
        // 加载中
        public static final int xlistview_header_hint_loading = R.string.xlistview_header_hint_loading;
        // 最后更新时间
        public static final int xlistview_header_last_time = R.string.xlistview_header_last_time;
        /**
         * These two have no note above them, unlike their neighbours, but they are read from
         * R.string in exactly the same way.
         */
        public static final int xlistview_time_error = R.string.xlistview_time_error;
        public static final int xlistview_not_updated_yet = R.string.xlistview_not_updated_yet;
        // 最后更新
        public static final int xlistview_updated_at = R.string.xlistview_updated_at;
        // 刚刚
        public static final int xlistview_updated_just_now = R.string.xlistview_updated_just_now;
    }

    /**
     * Reads R.drawable of com.obdera.classroom. Names such as ic_launcher and jpush_icon_clock
     * also appear in JpushResources.JpushDrawableResources, where they come from
     * com.obdera.jpush.R, so equal names do not promise equal ints.
     */
    public static final class DrawableResources {
        public static final int navigationbar_back_selector = R.drawable.navigationbar_back_selector;
        public static final int navigationbar_share_selector = R.drawable.navigationbar_share_selector;
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int update_btn_bg = R.drawable.update_btn_bg;
        public static final int update_version_bg = R.drawable.update_version_bg;
        public static final int public_btn_pressed = R.drawable.public_btn_pressed;
        public static final int public_btn_normal = R.drawable.public_btn_normal;
        public static final int title_btn_share_pressed = R.drawable.title_btn_share_pressed;
        public static final int title_btn_share_normal = R.drawable.title_btn_share_normal;
        public static final int drop_down_list_arrow = R.drawable.drop_down_list_arrow;
        public static final int ic_qq_normal = R.drawable.ic_qq_normal;
        public static final int ic_qqzone_normal = R.drawable.ic_qqzone_normal;
        public static final int ic_friend_normal = R.drawable.ic_friend_normal;
        public static final int ic_wechat_normal = R.drawable.ic_wechat_normal;
        public static final int ic_wechat_high = R.drawable.ic_wechat_high;
        public static final int qr_scan_line = R.drawable.qr_scan_line;
        public static final int exit_dialog_background = R.drawable.exit_dialog_background;
        /**
         * The field names on the left may be changed on their own, but the R.drawable names on the
         * right must stay exactly as R declares them.
         */
        public static final int pubic_btn_back_normal = R.drawable.pubic_btn_back_normal;
        public static final int pubic_btn_back_highlight = R.drawable.pubic_btn_back_highlight;
        public static final int loading_background = R.drawable.loading_background;
        public static final int shenji_bg_top = R.drawable.shenji_bg_top;
        public static final int shenji_bg_bottom = R.drawable.shenji_bg_bottom;
        public static final int shenji_btn_closed = R.drawable.shenji_btn_closed;
        public static final int blue_btn_background = R.drawable.blue_btn_background;
        public static final int image = R.drawable.image;
        public static final int image_dote_blue = R.drawable.image_dote_blue;
        public static final int image_dote_white = R.drawable.image_dote_white;
        public static final int image_loading = R.drawable.image_loading;
        public static final int image_pager_loading = R.drawable.image_pager_loading;
        public static final int dialog_loading = R.drawable.dialog_loading;
        public static final int retry_background_selector = R.drawable.retry_background_selector;
        public static final int load_err = R.drawable.load_err;
        public static final int common_load = R.drawable.common_load;
        public static final int yellow_btn_background = R.drawable.yellow_btn_background;
        public static final int progressbar_bg = R.drawable.progressbar_bg;
        public static final int progress_blue = R.drawable.progress_blue;
        public static final int jpush_icon_clock = R.drawable.jpush_icon_clock;
        public static final int jpush_icon_new = R.drawable.jpush_icon_new;
        public static final int jpush_icon_none_data = R.drawable.jpush_icon_none_data;
        public static final int icon_jpush_category_hot = R.drawable.icon_jpush_category_hot;
        public static final int icon_arrow = R.drawable.icon_arrow;
        public static final int icon_new = R.drawable.icon_new;
        // 下拉箭头
        public static final int xlistview_arrow = R.drawable.xlistview_arrow;
        /**
         * Closes the drawable group; like every field in this class it is assigned once, when
         * DrawableResources first initialises, and is never written again.
         */
        public static final int progress_xlistview = R.drawable.progress_xlistview;
    }
}
