/*
 * Holds one style value and a set of string values for the framework package, split into
 * StyleResources and FrameworkStringResources. Each string field reads
 * com.obdera.framework.R.string under its own name, while the style is written as an int literal.
 */
package com.obdera.framework;

public final class FrameworkResources {

    public static final class StyleResources {
        /**
         * Unlike every other field in this file, this value is a literal rather than read from R,
         * so it keeps this number whatever R's style members hold.
         */
        public static final int LoadingDialogStyle = 2131165252;
    }
    /**
     * Names here overlap with ClassroomResources.StringResources, but these read the framework
     * package's R, so the same name can give a different int.
     */
    public static final class FrameworkStringResources {
        public static final int global_please_use_wifi = R.string.global_please_use_wifi;
        public final static int global_play_use_wifi = R.string.global_play_use_wifi;
        public final static int global_no_space = R.string.global_no_space;
        public final static int global_uploading = R.string.global_uploading;
        public static final int global_please_insert_sdcard = R.string.global_please_insert_sdcard;

        public final static int global_error_params = R.string.global_error_params;
        public static final int generic_error = R.string.generic_error;
        public static final int generic_server_down = R.string.generic_server_down;

        public final static int file_notexists = R.string.file_notexists;
        public final static int mp4file_notexists = R.string.mp4file_notexists;

        public static final int no_internet = R.string.no_internet;

        public static final int update = R.string.update;
        public static final int update_force = R.string.update_force;
        public static final int download_no_space = R.string.download_no_space;

        public static final int cancel = R.string.cancel;
        public static final int app_name = R.string.app_name;
        // 文件读取出错
        public static final int read_error = R.string.read_error;
        public static final int recommand_title = R.string.recommand_title;
        public static final int feedback_success = R.string.feedback_success;
        public static final int feedback_title = R.string.feedback_title;
        public static final int feedback_error = R.string.feedback_error;
        public static final int about_title = R.string.about_title;
        public static final int about_error_not_found_file = R.string.about_error_not_found_file;
    }

}
