/*
 * Logs at debug level, tagged with the class's simple name; String.valueOf turns a null message
 * into "null".
 */
package com.pelnevel.android.lyyd.report.baselibrary.framework.util;

import android.util.Log;

public class LogUtil {
    public static void d(Class<?> tag, String message) {
        Log.d(tag.getSimpleName(), String.valueOf(message));
    }
}
