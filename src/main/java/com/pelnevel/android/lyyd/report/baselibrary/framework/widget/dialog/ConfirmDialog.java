/*
 * Keeps the builder rather than a dialog, so each show creates and shows a new AlertDialog.
 * Subclasses can change the protected builder before show. The callback must not be null and runs
 * only on 确定.
 */
package com.pelnevel.android.lyyd.report.baselibrary.framework.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks the user to confirm a message; 确定 calls the callback, 取消 closes.
 */
public class ConfirmDialog {
    protected final AlertDialog.Builder builder;

    public ConfirmDialog(Context context, String message, final DialogCallback callback) {
        builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                });
    }

    public void show() {
        builder.show();
    }
}
