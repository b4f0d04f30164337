/*
 * Forwards a title to the activity's own setTitle, using the activity it was made with.
 */
package com.pelnevel.android.lyyd.report.baselibrary.framework.common.activity;

import android.app.Activity;

/**
 * The title of a screen, shown in the platform action bar.
 */
public class TitleBar {
    private final Activity activity;

    public TitleBar(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        activity.setTitle(title);
    }
}
