/*
 * Records events only as debug log lines under the StatisticsUtil tag, such as "event login";
 * nothing is stored or sent.
 */
package com.pelnevel.android.lyyd.report.baseapp.common.util.statistics;

import android.content.Context;

import com.pelnevel.android.lyyd.report.baselibrary.framework.util.LogUtil;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it logs each event.
 */
public class StatisticsUtil {
    public static void onEvent(Context context, String eventId) {
        LogUtil.d(StatisticsUtil.class, "event " + eventId);
    }

    public static void onSignOut() {
        LogUtil.d(StatisticsUtil.class, "sign out");
    }
}
