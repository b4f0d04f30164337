package com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil;

import com.google.gson.reflect.TypeToken;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * A callback whose data is a list of objects of the given class.
 */
public abstract class ListCallback<T> implements RequestCallback<ArrayList<T>> {
    private final Type dataType;

    public ListCallback(Class<T> itemClass) {
        dataType = TypeToken.getParameterized(ArrayList.class, itemClass).getType();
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
        LogUtil.d(ListCallback.class, tag + " " + code + " " + message);
    }

    @Override
    public void onFinish(Object tag) {
    }
}
