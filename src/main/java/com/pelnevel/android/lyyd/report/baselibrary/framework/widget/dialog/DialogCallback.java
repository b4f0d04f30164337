/*
 * Called when the user confirms in ConfirmDialog.
 */
package com.pelnevel.android.lyyd.report.baselibrary.framework.widget.dialog;

public interface DialogCallback {
    void onConfirm();
}
