/*
 * Holds fixed integer ids, grouped into nested classes by kind (animations, drawables, views,
 * layouts, strings and styles), so other code can name a resource through a constant instead of a
 * literal number. The nested classes have no methods and share no state. Each field is a static
 * final int with a constant value, so the compiler copies the number into every class that reads
 * it, and changing a value here takes effect only where those readers are recompiled.
 */
package com.obdera.startup;

public final class AppResourceIds {
	/**
	 * Animation ids; names such as tutorail_rotate must be used exactly as spelled here.
	 */
	public final static class AnimIds{
		public final static int in_from_down=0x7f04000c;
		public final static int out_to_down=0x7f040011;
		public final static int tutorail_rotate=0x7f04001f;
	}
	/**
	 * Drawable ids, listed by purpose rather than by value; dialog_loading and loading_background
	 * come last though their numbers are lower.
	 */
	public final static class DrawableIds{
		public final static int progress_blue=0x7f0202c2;
		public final static int progress_xlistview=0x7f0202c7;
		public final static int shenji_bg_bottom=0x7f020328;
		public final static int shenji_bg_top=0x7f020329;
		public final static int shenji_btn_closed=0x7f02032a;
		public final static int update_btn_bg=0x7f020376;
		public final static int update_version_bg=0x7f020377;
		public final static int dialog_loading=0x7f0200d9;
		public final static int loading_background=0x7f0201ea;
		
	}
	/**
	 * View ids; base_title and base_content sit beside the update dialog's views in one flat
	 * group.
	 */
	public final static class ViewIds{
		public final static int base_title=0x7f0b0041;
		public final static int base_content=0x7f0b0042;
		public final static int top_layout=0x7f0b03c4;
		public final static int update_close=0x7f0b03c5;
		public final static int update_version=0x7f0b03c6;
		public final static int update_message=0x7f0b03c7;
		public final static int update_btn=0x7f0b03c8;
		
	}
	
	public final static class LayoutIds{
		public final static int activity_base=0x7f030003;
		public final static int update_layout=0x7f0300d5;
		
	}
	
	/**
	 * String ids, grouped by screen or purpose with blank lines between groups; values within a
	 * group are not in ascending order.
	 */
	public final static class StringIds{
		public final static int app_name=0x7f080038;
		
		public final static int global_error_params=0x7f080077;
		public final static int global_uploading=0x7f08007f;
		public final static int global_please_insert_sdcard=0x7f08007c;
		public final static int global_please_use_wifi=0x7f08007e;
		public final static int global_no_space=0x7f080079;
		
		public final static int global_play_use_wifi=0x7f08007b;
		public final static int download_no_space=0x7f08005e;
		
		/**
		 * about
		 */
		public final static int about_title=0x7f080033;
		public final static int about_error_not_found_file=0x7f08002f;
		
		public final static int cancel=0x7f08003b;
		public final static int update=0x7f08013c;
		public final static int update_force=0x7f08013d;
		
		public final static int file_notexists=0x7f080073;
		public final static int mp4file_notexists=0x7f0800ab;
		
		public final static int read_error=0x7f080110;
		public final static int recommand_title=0x7f080112;
		
		
		/**
		 * 意见反馈
		 */
		public final static int feedback_title=0x7f080072;
		public final static int feedback_error=0x7f080070;
		public final static int feedback_success=0x7f080071;
		
		public final static int no_internet=0x7f0800af;
		public final static int generic_error=0x7f080075;
		public final static int generic_server_down=0x7f080076;
		
	}
	
	/**
	 * Style ids; nothing but this declaration ties a name to its number, so the compiler does not
	 * catch a mismatched value.
	 */
	public final static class StyleIds{
		
		public final static int AppTheme=0x7f070035;
		public final static int titlebar_text=0x7f070032;
		public final static int mProgress_circle=0x7f07005d;
		public final static int AppBaseTheme=0x7f07003b;
		public final static int titlebar_button_text=0x7f070061;
		public final static int LoadingDialogStyle=0x7f070044;
		
		
    }
	
}
