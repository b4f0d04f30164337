/*
 * Resolves the absolute path of the app's internal cache folder; it reads the static application,
 * so it works only after BaseApplication.onCreate has run.
 */
package com.pelnevel.android.lyyd.report.baseapp.common.constant.normalconstant.path;

import com.pelnevel.android.lyyd.report.baseapp.work.lifemanager.BaseApplication;

public class FilePaths {
    /**
     * @return the app's cache folder
     */
    public static String getCachePath() {
        return BaseApplication.getApplication().getCacheDir().getAbsolutePath();
    }
}
