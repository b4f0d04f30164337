/*
 * Keeps at most one ProgressDialog in a static field. show first dismisses any current dialog, so
 * two calls to show leave one dialog up. dismiss can be called again with no effect and drops the
 * reference. The context must be an activity that can show windows.
 */
package com.pelnevel.android.lyyd.report.baselibrary.framework.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog of the app: show replaces any that is up, dismiss closes it.
 */
public class LoadingDialogUtil {
    private static ProgressDialog dialog;

    public static void show(Context context, boolean cancelable) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
