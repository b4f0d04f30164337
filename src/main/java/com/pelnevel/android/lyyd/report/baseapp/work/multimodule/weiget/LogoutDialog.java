/*
 * Wraps one AlertDialog, built in the constructor and reused by every show and dismiss, with three
 * buttons. The two action buttons call the listener, which must not be null. The dialog closes
 * itself after any button, so the listener need not dismiss it, and 取消 only closes.
 */
package com.pelnevel.android.lyyd.report.baseapp.work.multimodule.weiget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Offers the two ways to log out: 注销 (then sign in again) and 注销并退出 (then the app exits).
 */
public class LogoutDialog {
    private final AlertDialog dialog;

    public LogoutDialog(Context context, final LogoutDialogListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage("确定要注销当前账号吗？")
                .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onLogout();
                    }
                })
                .setNeutralButton("注销并退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onLogoutAndExit();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
