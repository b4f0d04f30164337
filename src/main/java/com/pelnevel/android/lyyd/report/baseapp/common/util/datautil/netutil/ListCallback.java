/*
 * Builds the runtime type ArrayList<itemClass> for Gson, which generic erasure would otherwise
 * lose; new ListCallback<User>(User.class) makes the data an ArrayList of User objects.
 */
package com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * A callback whose data is a list of objects of the given class.
 */
public abstract class ListCallback<T> extends ObjectCallback<ArrayList<T>> {

    public ListCallback(Class<T> itemClass) {
        super(TypeToken.getParameterized(ArrayList.class, itemClass).getType());
    }
}
