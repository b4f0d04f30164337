/*
 * Asks the server whether a newer app version exists. checkNewestVersion posts the current version
 * name to the newestVersion endpoint and hands the answer, read as NewestVersioin, to the stored
 * callback. setCallback returns this so the calls can be chained, and it must run first, because
 * the post takes the callback field as it is at that moment.
 */
package com.pelnevel.android.report.mobile_campus.module.my.api;

import android.content.Context;

import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.HttpRequest;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.RequestCallback;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.AppInfoUtil;
import com.pelnevel.android.report.mobile_campus.module.my.entity.NewestVersioin;

import java.util.Collections;

public class VersionApi extends HttpRequest {
    private RequestCallback<NewestVersioin> callback;

    public VersionApi setCallback(RequestCallback<NewestVersioin> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Sends the app's version name; the server compares it with its newest.
     */
    public void checkNewestVersion(Context context) {
        post("newestVersion", Collections.singletonMap("versionName", AppInfoUtil.getVersionName()), callback);
    }
}
