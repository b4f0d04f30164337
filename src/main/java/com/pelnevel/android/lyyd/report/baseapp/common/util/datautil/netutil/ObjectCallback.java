/*
 * Holds the type that deliver parses the reply's data into, and gives every callback method except
 * onSuccess a default. Subclasses therefore write onSuccess and override the rest only as needed.
 */
package com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil;

import com.pelnevel.android.lyyd.report.baselibrary.framework.util.LogUtil;

import java.lang.reflect.Type;

/**
 * A callback whose data is one object of the given class.
 */
public abstract class ObjectCallback<T> implements RequestCallback<T> {
    private final Type dataType;

    public ObjectCallback(Class<T> dataClass) {
        // The cast picks the Type constructor; a Class is itself a Type.
        this((Type) dataClass);
    }

    protected ObjectCallback(Type dataType) {
        this.dataType = dataType;
    }

    @Override
    public Type getDataType() {
        return dataType;
    }

    @Override
    public void onStart(Object tag) {
    }

    @Override
    public void onFailure(String code, String message, String detail, Object tag) {
        // By default this logs path, code and message, such as "login -3010 网络连接失败" when the
        // server can't be reached.
        LogUtil.d(ObjectCallback.class, tag + " " + code + " " + message);
    }

    @Override
    public void onFinish(Object tag) {
    }
}
