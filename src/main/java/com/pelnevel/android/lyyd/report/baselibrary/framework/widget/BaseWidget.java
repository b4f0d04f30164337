/*
 * Both calls run inside the base constructor, before a subclass's field initializers and
 * constructor body. createView and bindViews therefore must not rely on subclass fields, and a
 * value they store in a field that has an initializer is overwritten.
 */
package com.pelnevel.android.lyyd.report.baselibrary.framework.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A control made of a view tree: createView inflates it, bindViews looks up its parts. Both run
 * in the constructor; the caller adds getView() to its parent.
 */
public abstract class BaseWidget {
    private final View view;

    public BaseWidget(Context context, ViewGroup parent) {
        view = createView(LayoutInflater.from(context), parent);
        bindViews(view);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup parent);

    protected void bindViews(View contentView) {
    }

    public View getView() {
        return view;
    }
}
