/*
 * Posts the server logout for a user, sending userId then userType to the path "logout" relative
 * to the server setting. setCallback returns this for chaining and must be called first, because
 * post calls the callback's onStart at once.
 */
package com.pelnevel.android.report.mobile_campus.module.launch.api;

import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.HttpRequest;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.RequestCallback;

public class LogoutApi extends HttpRequest {
    private RequestCallback<String> callback;

    public LogoutApi setCallback(RequestCallback<String> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Ends the user's session on the server.
     */
    public void logout(String userId, String userType) {
        post("logout", params("userId", userId, "userType", userType), callback);
    }
}
