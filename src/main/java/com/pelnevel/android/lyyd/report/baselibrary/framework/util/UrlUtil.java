package com.pelnevel.android.lyyd.report.baselibrary.framework.util;

import android.util.Patterns;
import android.webkit.URLUtil;

public class UrlUtil {
    /**
     * @return whether the text is an http or https address that a browser can open
     */
    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }
}
