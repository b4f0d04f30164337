/*
 * Keeps the signed-in user in a static field for the life of the process, with nothing saved, so a
 * restarted process starts signed out. Gson fills the User fields from the login reply's data.
 */
package com.pelnevel.android.lyyd.report.baseapp.work.lifemanager.account;

/**
 * The signed-in user, or null.
 */
public class AccountHolder {
    private static User user;

    public static User getUser() {
        return user;
    }

    public static void setUser(User signedIn) {
        user = signedIn;
    }

    public static class User {
        public String userId;
        public String userType;
        public String userName;

        public String getUserId() {
            return userId;
        }

        public String getUserType() {
            return userType;
        }
    }
}
