/*
 * Template for form-field controls: setFormEntity parses the field first, then draws the label and
 * one of the two display forms. Subclasses therefore parse once and draw afterwards. The base
 * class never assigns formEntity; subclasses keep their own copy of the field in it.
 */
package com.pelnevel.android.lyyd.oa.todo.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.pelnevel.android.lyyd.oa.todo.entity.base.FormEntity;
import com.pelnevel.android.lyyd.report.baselibrary.framework.widget.BaseWidget;

/**
 * A control for one form field. A form screen hands it the field through setFormEntity, puts
 * getView() on screen, and reads it back through isValid, getErrorMessage and collect.
 */
public abstract class BaseFormWidget<T extends FormEntity> extends BaseWidget {
    protected T formEntity;

    public BaseFormWidget(Context context, ViewGroup parent) {
        super(context, parent);
    }

    /**
     * Shows the field, editable or not.
     *
     * @return false when its value can't be parsed; nothing is shown then
     */
    public boolean setFormEntity(T item, boolean editable) {
        // Parsing comes first, so a value that can't be parsed stops here before any view is
        // changed.
        if (!parseValue(item)) {
            return false;
        }
        bindLabel(item);
        if (editable) {
            showEditable(item);
        } else {
            showReadOnly(item);
        }
        return true;
    }

    /**
     * Public, unlike the display hooks, so a caller can check a field's value without showing it.
     */
    public abstract boolean parseValue(T item);

    protected abstract void bindLabel(T item);

    protected abstract void showEditable(T item);

    protected abstract void showReadOnly(T item);

    public abstract T collect();

    public abstract boolean isValid();

    public abstract String getErrorMessage();
}
