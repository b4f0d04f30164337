/*
 * Wraps ConfirmDialog so that a title and a message can be set on its builder; the callback is
 * passed on unchanged.
 */
package com.pelnevel.android.lyyd.base.widget;

import android.content.Context;

import com.pelnevel.android.lyyd.report.baselibrary.framework.widget.dialog.ConfirmDialog;
import com.pelnevel.android.lyyd.report.baselibrary.framework.widget.dialog.DialogCallback;

/**
 * Tells of a new version; 确定 calls the callback.
 */
public class UpdateDialog extends ConfirmDialog {

    public UpdateDialog(Context context, DialogCallback callback) {
        // Passes null as ConfirmDialog's second argument; the text is set through the setters
        // below.
        super(context, null, callback);
    }

    public void setTitleText(String title) {
        builder.setTitle(title);
    }

    public void setMessageText(String message) {
        builder.setMessage(message);
    }
}
