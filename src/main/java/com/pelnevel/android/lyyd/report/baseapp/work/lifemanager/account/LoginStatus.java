/*
 * Reports sign-in solely from whether AccountHolder holds a user.
 */
package com.pelnevel.android.lyyd.report.baseapp.work.lifemanager.account;

public class LoginStatus {
    public static boolean isLoggedIn() {
        return AccountHolder.getUser() != null;
    }
}
