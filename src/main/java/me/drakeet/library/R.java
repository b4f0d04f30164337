package me.drakeet.library;

/**
 * Resource ids used by this library.
 */
public final class R {

    /**
     * These are compile-time constants, so code that uses them has the values inlined. Any change
     * here needs those users recompiled.
     */
    public static final class id {
        public static final int crashes = 0x7f090121;
        public static final int share_action = 0x7f0904a0;
        public static final int space = 0x7f0904ef;
        public static final int trace = 0x7f0905be;
        public static final int item_touch_helper_previous_elevation = 0x7f090245;
    }

    /**
     * Within each group the ids share their upper bits. For example, every id in id starts with
     * 0x7f09 and every id in drawable with 0x7f08.
     */
    public static final class drawable {
        public static final int cw_bg_item_crash = 0x7f08008e;
        public static final int cw_ic_error = 0x7f08008f;
        public static final int cw_ic_share_white_24dp = 0x7f080090;
    }

    public static final class string {
        public static final int cw_action_download = 0x7f1000b6;
        public static final int cw_action_restart = 0x7f1000b7;
        public static final int cw_action_settings = 0x7f1000b8;
        public static final int cw_default_page_name = 0x7f1000b9;
        public static final int cw_error_message = 0x7f1000ba;
        public static final int cw_error_title = 0x7f1000bb;
        public static final int cw_hello_woodpecker = 0x7f1000bc;
        public static final int cw_share = 0x7f1000bd;
    }

    public static final class layout {
        public static final int cw_activity_catch = 0x7f0c0068;
        public static final int cw_item_trace = 0x7f0c0069;
    }

    public static final class menu {
        public static final int menu_catch = 0x7f0d0000;
    }

    public static final class style {
        public static final int Base_Theme_Pecker = 0x7f110064;
        public static final int CWLineTextAppearance = 0x7f1100cc;
        public static final int Theme_Pecker = 0x7f1101d4;
        public static final int Theme_Pecker_Dialog = 0x7f1101d5;
        public static final int Theme_Pecker_NoTitleBar = 0x7f1101d6;
    }
}
