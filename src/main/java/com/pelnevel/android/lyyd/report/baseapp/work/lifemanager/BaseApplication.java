/*
 * Sets up app-wide state at start. It publishes itself through a static getter, initialises
 * AppInfoUtil and tracks every activity from creation to destruction. That list lets exitApp
 * finish all open screens at once, and logout clears the signed-in user before optionally exiting.
 * Only the local session ends here; nothing is sent to the server.
 */
package com.pelnevel.android.lyyd.report.baseapp.work.lifemanager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelnevel.android.lyyd.report.baseapp.work.lifemanager.account.AccountHolder;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.AppInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open screens, so that the app can exit, and ends the session.
 */
public class BaseApplication extends Application {
    /**
     * Null until onCreate runs, so static helpers that read it, such as FilePaths, must not run
     * earlier.
     */
    private static Application application;
    /**
     * Holds every activity that was created and not yet destroyed, in creation order.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        AppInfoUtil.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Ends the signed-in user's session.
     *
     * @param message shown to the user when not empty
     * @param exit    whether the app exits too
     */
    public void logout(String message, boolean exit) {
        // Clearing the user first means LoginStatus.isLoggedIn is already false when the toast or
        // the exit runs.
        AccountHolder.setUser(null);
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        if (exit) {
            exitApp();
        }
    }

    /**
     * Finishes every open screen.
     */
    public void exitApp() {
        // Iterates a copy, since finishing lets onActivityDestroyed remove entries from the live
        // list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
