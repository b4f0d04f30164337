/*
 * Shows the about screen as one centred TextView built in code, with no layout file.
 */
package com.pelnevel.android.report.mobile_campus.module.my.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.pelnevel.android.lyyd.report.baselibrary.framework.util.AppInfoUtil;
import com.pelnevel.android.report.mobile_campus.R;

/**
 * The about screen: the app's name and version.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mobile_campus_about);
        TextView about = new TextView(this);
        about.setGravity(Gravity.CENTER);
        // Puts the app name and the version on two lines, with V before the version name, so
        // version 1.0.0 reads V1.0.0.
        about.setText(getString(R.string.app_name) + "\nV" + AppInfoUtil.getVersionName());
        setContentView(about);
    }
}
