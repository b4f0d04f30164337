/*
 * Receives the choice made in LogoutDialog, one method per action button.
 */
package com.pelnevel.android.lyyd.report.baseapp.work.multimodule.weiget;

public interface LogoutDialogListener {
    void onLogout();

    void onLogoutAndExit();
}
