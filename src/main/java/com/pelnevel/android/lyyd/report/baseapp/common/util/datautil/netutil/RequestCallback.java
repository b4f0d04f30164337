/*
 * The contract between HttpRequest and its callers: each post makes one onStart, then exactly one
 * of onSuccess or onFailure, then one onFinish, unless the request was cancelled. getDataType is
 * read only when the code is "0".
 */
package com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil;

import java.lang.reflect.Type;

/**
 * What a request reports, on the main thread: onStart, then onSuccess or onFailure, then
 * onFinish. The tag is the request's path.
 */
public interface RequestCallback<T> {
    void onStart(Object tag);

    void onSuccess(String code, String message, String detail, T data, Object tag);

    /**
     * @param code the server's code, or {@link HttpRequest#NETWORK_ERROR} when it can't be reached
     */
    void onFailure(String code, String message, String detail, Object tag);

    void onFinish(Object tag);

    /**
     * @return the type that the reply's data is parsed into
     */
    Type getDataType();
}
