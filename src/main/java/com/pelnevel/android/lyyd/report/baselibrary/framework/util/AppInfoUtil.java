/*
 * Keeps the application context from init for later lookups, so no activity is held.
 * getVersionName needs init to have run, and returns "" when the package info can't be found.
 */
package com.pelnevel.android.lyyd.report.baselibrary.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtil {
    private static Context appContext;

    /**
     * Called once by the application when it starts.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String getVersionName() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
