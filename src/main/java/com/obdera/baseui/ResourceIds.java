/*
 * Holds integer constants that other code uses to refer to styleable attribute sets, styles,
 * strings, layouts, view ids and drawables, each kind in its own nested class. No logic runs here.
 * The only internal link is in StyleableRes, where each int array is paired with index constants
 * that give a position within that array. Every scalar field is a static final int set from a
 * literal, so the compiler copies its value into any class that reads it, and a changed value
 * takes effect there only after that class is recompiled.
 */
package com.obdera.baseui;

public final class ResourceIds {
	/**
	 * Each array here is matched by constants named ArrayName_attribute whose value is an index
	 * into that array, not an id itself. For example CircleImageView_border_color is 1, so it
	 * selects the second entry of CircleImageView, and CircleImageView_border_width selects the
	 * first. Reordering an array without renumbering its index constants would make every lookup
	 * read the wrong slot.
	 */
	public static final class StyleableRes {
		public static final int[] CircleImageView= { 2130771977, 2130771978 };
		public static final int CircleImageView_border_color= 1;
		public static final int CircleImageView_border_width = 0;

		/**
		 * Six entries, and the six index constants below use each position from 0 to 5 exactly
		 * once. They are written in name order, not index order, so FancyCoverFlow_unselectedAlpha
		 * at 0 names the first slot even though it appears fourth.
		 */
		public static final int[] FancyCoverFlow = { 2130771989, 2130771990,
				2130771991, 2130771992, 2130771993, 2130771994 };
		public static final int FancyCoverFlow_actionDistance = 5;
		public static final int FancyCoverFlow_maxRotation = 3;
		public static final int FancyCoverFlow_scaleDownGravity = 4;
		public static final int FancyCoverFlow_unselectedAlpha = 0;
		public static final int FancyCoverFlow_unselectedSaturation = 1;
		public static final int FancyCoverFlow_unselectedScale = 2;

		/**
		 * GifView_scale at 0 picks the first entry and GifView_gif at 1 the second, the reverse of
		 * the order in which the two constants are written.
		 */
		public static final int[] GifView = { 2130771995, 2130771996 };
		public static final int GifView_gif = 1;
		public static final int GifView_scale = 0;

		/**
		 * Five entries, indexed 0 to 4 by the constants below. Inserting an entry means shifting
		 * by one every index constant at or after the new position. Otherwise reverseLayout,
		 * spanCount and the rest would point at a neighbour's slot.
		 */
		public static final int[] RecyclerView = { 16842948, 2130771998,
				2130771999, 2130772000, 2130772001 };
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 1;
		/**
		 * Index 3 is written before index 2; the order of these lines does not matter, only the
		 * values do.
		 */
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_spanCount = 2;
		public static final int RecyclerView_stackFromEnd = 4;
	}

	/**
	 * Style constants, kept apart from the styleable arrays above. Each is a single value passed
	 * where one style is expected, not an array to be indexed.
	 */
	public static final class StyleRes {
		public static final int AppBaseTheme = 2131165243;
		public static final int AppTheme = 2131165237;
		public static final int LoadingDialogStyle = 2131165252;
		public static final int MyDialogStyle = 2131165256;
		public static final int mProgress_circle = 2131165277;
		public static final int titlebar_button_text = 2131165281;
		public static final int titlebar_text = 2131165234;
	}

	/**
	 * One constant per piece of text. Nothing in this file indexes or combines them, so their
	 * order inside the class carries no meaning and new entries can go anywhere.
	 */
	public static final class StringRes {
		public static final int about_error_not_found_file = 2131230767;
		public static final int about_title = 2131230771;
		public static final int app_name = 2131230776;
		public static final int cancel = 2131230779;
		public static final int download_no_space = 2131230814;
		public static final int feedback_error = 2131230832;
		public static final int feedback_success = 2131230833;
		public static final int feedback_title = 2131230834;
		public static final int file_notexists = 2131230835;
		public static final int generic_error = 2131230837;
		public static final int generic_server_down = 2131230838;
		public static final int global_error_params = 2131230839;
		public static final int global_no_space = 2131230841;
		public static final int global_play_use_wifi = 2131230843;
		public static final int global_please_insert_sdcard = 2131230844;
		public static final int global_please_use_wifi = 2131230846;
		public static final int global_uploading = 2131230847;
		public static final int mp4file_notexists = 2131230891;
		public static final int no_internet = 2131230895;
		public static final int read_error = 2131230992;
		public static final int recommand_title = 2131230994;
		public static final int update = 2131231036;
		public static final int update_force = 2131231037;
		public static final int xlistview_footer_hint_normal = 2131231045;
		public static final int xlistview_footer_hint_ready= 2131231046;
		public static final int xlistview_header_hint_loading= 2131231047;
		public static final int xlistview_header_hint_normal= 2131231048;
		public static final int xlistview_header_hint_ready= 2131231049;
		public static final int xlistview_header_last_time = 2131231050;
		public static final int xlistview_not_updated_yet= 2131231051;
		public static final int xlistview_time_error= 2131231052;
		public static final int xlistview_updated_at= 2131231053;
		public static final int xlistview_updated_just_now= 2131231054;
	}

	/**
	 * Layout constants. Some view ids in IdRes below share prefixes with these names, such as
	 * xlistview_header and xlistview_header_content, but this file records no link between a
	 * layout and the views inside it.
	 */
	public static final class LayoutRes {
		public static final int activity_base = 2130903043;
		public static final int activity_baseweb_layout = 2130903044;
		public static final int base_activity_layout = 2130903055;
		public static final int exitdialog_view = 2130903112;
		public static final int fragment_baseweb_layout = 2130903135;
		public static final int image_pager_layout = 2130903144;
		public static final int update_layout = 2130903253;
		public static final int xlistview_footer = 2130903282;
		public static final int xlistview_header = 2130903283;
	}

	/**
	 * View ids and other ids share one flat class, so names such as decode_failed and
	 * encode_succeeded sit beside view names. A new field must not reuse an existing name, or the
	 * class will not compile. The values listed here are all distinct from one another.
	 */
	public static final class IdRes {
		public static final int about_app_content = 2131427328;
		public static final int about_app_icon = 2131427329;
		public static final int about_app_name = 2131427330;
		public static final int about_app_version = 2131427331;
		public static final int auto = 2131427381;
		public static final int auto_focus = 2131427332;
		public static final int backButton = 2131427333;
		public static final int base_content = 2131427394;
		public static final int base_title = 2131427393;
		public static final int base_web_title_view = 2131427395;
		public static final int base_web_wenView = 2131427404;
		public static final int decode = 2131427337;
		public static final int decode_failed = 2131427338;
		public static final int decode_succeeded = 2131427339;
		public static final int dialog_buttom = 2131427723;
		public static final int dialog_lin = 2131427719;
		public static final int dialog_line = 2131427722;
		public static final int dialog_msg = 2131427721;
		public static final int dialog_title = 2131427720;
		public static final int dilog_left = 2131427724;
		public static final int dilog_right = 2131427725;
		public static final int encode_failed = 2131427341;
		public static final int encode_succeeded = 2131427342;
		public static final int feedback_btn_commit = 2131427344;
		public static final int feedback_contact = 2131427345;
		public static final int feedback_content = 2131427346;
		public static final int image_doteroot = 2131427844;
		public static final int image_viewpager = 2131427843;
		public static final int item_touch_helper_previous_elevation = 2131427347;
		public static final int launch_product_query = 2131427348;
		public static final int leftButton = 2131427349;
		public static final int iv_right = 2131427399;
		public static final int nextButton = 2131427352;
		public static final int playButton = 2131427353;
		public static final int player_txt_biger = 2131427355;
		public static final int player_txt_smaller = 2131427356;
		public static final int previousButton = 2131427359;
		public static final int progressTextView = 2131427360;
		public static final int quit = 2131427361;
		public static final int restart_preview = 2131427362;
		public static final int return_scan_result = 2131427363;
		public static final int rightButton = 2131427364;
		public static final int search_book_contents_failed = 2131427365;
		public static final int search_book_contents_succeeded = 2131427366;
		public static final int showToolButton = 2131427368;
		public static final int speedButton = 2131427369;
		public static final int titleTextView = 2131427371;
		public static final int titlebarTextView = 2131427372;
		public static final int trackSeekbar = 2131427373;
		public static final int webview = 2131427375;
		public static final int web_bar_left = 2131427397;
		public static final int web_bar_right = 2131427398;
		public static final int web_bar_title = 2131427396;
		public static final int web_error_layout = 2131427400;
		public static final int web_error_msg = 2131427401;
		public static final int web_error_retry = 2131427402;
		public static final int web_progressBar = 2131427403;
		public static final int xlistview_footer_content = 2131428385;
		public static final int xlistview_footer_hint_textview = 2131428387;
		public static final int xlistview_footer_progressbar = 2131428386;
		public static final int xlistview_header_arrow = 2131428393;
		public static final int xlistview_header_content = 2131428389;
		public static final int xlistview_header_hint_textview = 2131428391;
		public static final int xlistview_header_progressbar = 2131428394;
		public static final int xlistview_header_time = 2131428392;
		public static final int xlistview_header_text = 2131428390;
		public static final int xlistview_header_userinfo = 2131428388;
		
		
		/** 更新框 */
		public static final int top_layout = 2131428292;
		/**
		 * These four follow top_layout with consecutive values, forming the same group that the
		 * comment above names.
		 */
		public static final int update_close = 2131428293;
		public static final int update_version = 2131428294;
		public static final int update_message = 2131428295;
		public static final int update_btn = 2131428296;
	}

	/**
	 * Drawable constants. State pairs such as public_btn_normal and public_btn_pressed, or
	 * image_dote_blue and image_dote_white, are separate fields, so code that switches between two
	 * looks must pick each one by name.
	 */
	public static final class DrawableRes {

		public static final int blue_btn_background = 2130837542;
		public static final int common_load = 2130837696;
		public static final int dialog_loading = 2130837721;
		public static final int drop_down_list_arrow = 2130837744;
		public static final int exit_dialog_background = 2130837845;
		public static final int ic_friend_normal = 2130837902;
		public static final int ic_launcher = 2130837903;
		public static final int ic_qq_normal = 2130837905;
		public static final int ic_qqzone_normal = 2130837906;
		public static final int ic_wechat_high = 2130837907;
		public static final int ic_wechat_normal = 2130837908;
		public static final int icon_arrow = 2130837910;
		public static final int icon_jpush_category_hot = 2130837925;
		public static final int icon_new = 2130837929;
		public static final int image = 2130837936;
		public static final int image_dote_blue = 2130837937;
		public static final int image_dote_white = 2130837938;
		public static final int image_loading = 2130837939;
		public static final int image_pager_loading = 2130837940;
		public static final int jpush_icon_clock = 2130837959;
		public static final int jpush_icon_new = 2130837960;
		public static final int jpush_icon_none_data = 2130837961;
		public static final int load_err = 2130837986;
		public static final int loading_background = 2130837994;
		public static final int navigationbar_back_selector = 2130838098;
		public static final int navigationbar_share_selector = 2130838099;
		public static final int progress_blue = 2130838210;
		public static final int progress_xlistview = 2130838215;
		public static final int progressbar_bg = 2130838217;
		public static final int pubic_btn_back_highlight = 2130838226;
		public static final int pubic_btn_back_normal = 2130838227;
		public static final int public_btn_normal = 2130838228;
		public static final int public_btn_pressed = 2130838229;
		public static final int qr_scan_line = 2130838232;
		public static final int retry_background_selector = 2130838277;
		public static final int shenji_bg_bottom = 2130838312;
		public static final int shenji_bg_top = 2130838313;
		public static final int shenji_btn_closed = 2130838314;
		public static final int title_btn_share_normal = 2130838367;
		public static final int title_btn_share_pressed = 2130838368;
		public static final int update_btn_bg = 2130838390;
		public static final int update_version_bg = 2130838391;
		public static final int xlistview_arrow = 2130838454;
		public static final int yellow_btn_background = 2130838455;
	}

}
