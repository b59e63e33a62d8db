/*
 * Collects integer resource identifiers for drawables, view ids and layouts into three nested
 * holder classes, so other code can reach them through one class instead of the generated R class
 * directly. Each value is either an integer literal written into the source or a copy of a field
 * of the R class that resolves in this package. None of the classes holds mutable state or
 * declares methods, so no call order is involved; callers only read the static fields.
 */
package com.obdera.basemodule;

/**
 * Declares nothing of its own beyond the three nested classes, which are always reached
 * statically, for example BaseModuleResources.BaseModuleLayout.activity_base.
 */
final public class BaseModuleResources
{
	/**
	 * Drawable ids, all written as literal numbers except qr_scan_line. Changing or regenerating
	 * the drawable resources never updates a literal, so each literal has to be kept equal to the
	 * id the build assigns to that drawable.
	 */
	public final static class BaseModuleDrawable
	{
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

		/**
		 * The only drawable taken from R rather than a literal, so it follows the build: removing
		 * or renaming the qr_scan_line drawable breaks compilation here instead of leaving a stale
		 * number.
		 */
		public static final int qr_scan_line = R.drawable.qr_scan_line;

		public static final int retry_background_selector = 2130838277;
			
		public static final int scan_icon_help = 2130838278;

		public static final int scan_icon_light = 2130838279;

		public static final int shenji_bg_bottom = 2130838312;

		public static final int shenji_bg_top = 2130838313;

		public static final int shenji_btn_closed = 2130838314;

		public static final int title_btn_share_normal = 2130838367;

		public static final int title_btn_share_pressed = 2130838368;
		
		public static final int title_new_message = 2130838372;

		public static final int titleright_textcolor_selector = 2130838381;

		public static final int update_btn_bg = 2130838390;

		public static final int update_version_bg = 2130838391;

		public static final int xlistview_arrow = 2130838454;

		public static final int yellow_btn_background = 2130838455;
	}

	/**
	 * View ids in two groups: the entries up to webview are literals that must be kept in step by
	 * hand, and the entries from surfaceview on copy R.id, so a removed view fails the build only
	 * for the second group.
	 */
	public final static class BaseModuleId
	{

		public static final int about_app_content = 2131427328;

		public static final int about_app_icon = 2131427329;

		public static final int about_app_name = 2131427330;

		public static final int about_app_version = 2131427331;

		public static final int auto_focus = 2131427332;

		public static final int backButton = 2131427333;

		/**
		 * Declared before base_title although its literal is one larger; declaration order has no
		 * effect on any value.
		 */
		public static final int base_content = 2131427394;

		public static final int base_title = 2131427393;

		public static final int decode = 2131427337;

		public static final int decode_failed = 2131427338;

		public static final int decode_succeeded = 2131427339;

		public static final int encode_failed = 2131427341;

		public static final int encode_succeeded = 2131427342;

		public static final int feedback_btn_commit = 2131427344;

		public static final int feedback_contact = 2131427345;

		public static final int feedback_content = 2131427346;

		/**
		 * Like the other literals, this value is not checked against any layout by the compiler,
		 * so a mismatch only shows when a lookup by this id runs.
		 */
		public static final int item_touch_helper_previous_elevation = 2131427347;

		public static final int launch_product_query = 2131427348;

		public static final int leftButton = 2131427349;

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

		/**
		 * From here to the end of this class each field copies the R.id field of exactly the same
		 * name, so each of these fields and the matching R.id field stay equal after every build.
		 */
		public static final int surfaceview = R.id.surfaceview;

		public static final int viewfinderview = R.id.viewfinderview;

		public static final int scan_help_txt = R.id.scan_help_txt;

		public static final int web_bar_title = R.id.web_bar_title;

		public static final int web_bar_left = R.id.web_bar_left;

		public static final int web_bar_right = R.id.web_bar_right;

		public static final int iv_right = R.id.iv_right;

		public static final int bar_left = R.id.bar_left;

		public static final int bar_title = R.id.bar_title;

		public static final int auto = R.id.auto;

		public static final int tv_open_light = R.id.tv_open_light;

		public static final int image_viewpager = R.id.image_viewpager;

		public static final int image_doteroot = R.id.image_doteroot;

		public static final int navigation_bar = R.id.navigation_bar;

		public static final int bar_right = R.id.bar_right;

		public static final int dialog_msg = R.id.dialog_msg;

		/**
		 * Spellings such as dilog_left, dialog_buttom and dialog_lin must match the ids in the
		 * layouts, since each field reads the R.id field with the same name; correcting the
		 * spelling here alone would not compile.
		 */
		public static final int dilog_left = R.id.dilog_left;

		public static final int dilog_right = R.id.dilog_right;

		public static final int dialog_buttom = R.id.dialog_buttom;

		public static final int dialog_line = R.id.dialog_line;

		public static final int dialog_title = R.id.dialog_title;

		public static final int dialog_lin = R.id.dialog_lin;

		public static final int top_layout = R.id.top_layout;

		public static final int update_btn = R.id.update_btn;

		public static final int update_close = R.id.update_close;

		public static final int update_version = R.id.update_version;

		public static final int update_message = R.id.update_message;

		public static final int web_error_msg = R.id.web_error_msg;

		public static final int web_error_retry = R.id.web_error_retry;

		public static final int web_error_layout = R.id.web_error_layout;

		public static final int web_progressBar = R.id.web_progressBar;

		/**
		 * Same rule for base_web_wenView: the name is tied to the R.id field, so renaming it means
		 * renaming the view id as well.
		 */
		public static final int base_web_wenView = R.id.base_web_wenView;

		public static final int base_web_title_view = R.id.base_web_title_view;

		/**
		 * The xlistview header and footer ids below come from R.id like the rest of this group,
		 * unlike the xlistview_arrow drawable, which is a literal.
		 */
		public static final int xlistview_footer_content = R.id.xlistview_footer_content;

		public static final int xlistview_footer_progressbar = R.id.xlistview_footer_progressbar;

		public static final int xlistview_footer_hint_textview = R.id.xlistview_footer_hint_textview;

		public static final int xlistview_header_content = R.id.xlistview_header_content;

		public static final int xlistview_header_userinfo = R.id.xlistview_header_userinfo;

		public static final int xlistview_header_hint_textview = R.id.xlistview_header_hint_textview;

		public static final int xlistview_header_text = R.id.xlistview_header_text;

		public static final int xlistview_header_time = R.id.xlistview_header_time;

		public static final int xlistview_header_arrow = R.id.xlistview_header_arrow;

		public static final int xlistview_header_progressbar = R.id.xlistview_header_progressbar;

	}

	/**
	 * Layout ids; every entry reads R.layout, so unlike the other two groups none depends on a
	 * hand-written number.
	 */
	public final static class BaseModuleLayout
	{
		public static final int activity_base = R.layout.activity_base;

		public static final int activity_baseweb_layout = R.layout.activity_baseweb_layout;

		public static final int activity_camera = R.layout.activity_camera;

		public static final int base_activity_layout = R.layout.base_activity_layout;

		/**
		 * BaseModuleId also has a navigation_bar field; the two are separate fields in separate
		 * nested classes, copied from R.layout and R.id respectively.
		 */
		public static final int navigation_bar = R.layout.navigation_bar;

		public static final int exitdialog_view = R.layout.exitdialog_view;

		public static final int fragment_baseweb_layout = R.layout.fragment_baseweb_layout;

		public static final int update_layout = R.layout.update_layout;

		public static final int activity_capture = R.layout.activity_capture;

		public static final int image_pager_layout = R.layout.image_pager_layout;

		public static final int xlistview_footer = R.layout.xlistview_footer;

		/**
		 * Read from R.layout like every entry here, so adding a layout means adding a field that
		 * copies its R.layout value.
		 */
		public static final int xlistview_header = R.layout.xlistview_header;

	}

}
