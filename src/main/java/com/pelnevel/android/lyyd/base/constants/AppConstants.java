/*
 * Holds the route strings that navigateTo and navigateForResult put into an intent, and the title
 * sent to the user picker.
 */
package com.pelnevel.android.lyyd.base.constants;

/**
 * Routes: the intent actions under which the manifest lists the screens.
 */
public class AppConstants {
    /**
     * Each value must exactly match an action in its screen's intent filter, or navigation finds
     * no screen to start.
     */
    public static final String WEB_VIEW = "com.pelnevel.android.campus.route.WEB_VIEW";
    public static final String ABOUT_APP = "com.pelnevel.android.campus.route.ABOUT_APP";
    public static final String LOGIN = "com.pelnevel.android.campus.route.LOGIN";
    public static final String USER_PICKER_ROUTE = "com.pelnevel.android.campus.route.USER_PICKER";
    public static final String QUICK_REPLY_ROUTE = "com.pelnevel.android.campus.route.QUICK_REPLY";
    public static final String PROCESS_ACTION_ROUTE = "com.pelnevel.android.campus.route.PROCESS_ACTION";
    /**
     * The user picker's title, sent as its "routeName".
     */
    public static final String PICKER_ROUTE_NAME = "选择人员";
}
