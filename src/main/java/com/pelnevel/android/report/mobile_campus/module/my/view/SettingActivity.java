/*
 * Runs a settings screen that shows the cache folder size, the app version and, for a logged-in
 * user only, a logout button. Its buttons clear the cache, check for updates, open a disclaimer
 * page, open an about page and log out. init looks up the views through initViews, creates the two
 * API objects and fills in the initial text. initListeners attaches click handlers to those same
 * view fields, so it relies on init having run first. The update check and logout each hand a
 * callback to their API object, and that callback drives loading dialogs, toasts, dialogs and
 * navigation.
 */
package com.pelnevel.android.report.mobile_campus.module.my.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevel.android.lyyd.base.constants.AppConstants;
import com.pelnevel.android.lyyd.base.base.BaseActivityEx;
import com.pelnevel.android.lyyd.base.widget.UpdateDialog;
import com.pelnevel.android.lyyd.report.baseapp.common.constant.normalconstant.path.FilePaths;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.RequestCallback;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.ObjectCallback;
import com.pelnevel.android.lyyd.report.baseapp.common.util.statistics.StatisticsUtil;
import com.pelnevel.android.lyyd.report.baseapp.work.lifemanager.BaseApplication;
import com.pelnevel.android.lyyd.report.baseapp.work.lifemanager.account.AccountHolder;
import com.pelnevel.android.lyyd.report.baseapp.work.lifemanager.account.LoginStatus;
import com.pelnevel.android.lyyd.report.baseapp.work.multimodule.weiget.LogoutDialog;
import com.pelnevel.android.lyyd.report.baseapp.work.multimodule.weiget.LogoutDialogListener;
import com.pelnevel.android.lyyd.report.baselibrary.framework.common.activity.TitleBar;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.AppInfoUtil;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.LoadingDialogUtil;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.FileUtil;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.LogUtil;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.UrlUtil;
import com.pelnevel.android.lyyd.report.baselibrary.framework.widget.dialog.ConfirmDialog;
import com.pelnevel.android.lyyd.report.baselibrary.framework.widget.dialog.DialogCallback;
import com.pelnevel.android.report.mobile_campus.R;
import com.pelnevel.android.report.mobile_campus.module.launch.api.LogoutApi;
import com.pelnevel.android.report.mobile_campus.module.my.api.VersionApi;
import com.pelnevel.android.report.mobile_campus.module.my.entity.NewestVersioin;

public class SettingActivity extends BaseActivityEx {
    private LinearLayout cleanCacheButton;
    private TextView cacheSizeView;
    private TextView updateButton;
    private TextView disclaimerView;
    private LinearLayout aboutAppButton;
    private TextView versionNameView;

    private VersionApi versionApi;
    private LogoutApi logoutApi;

    /**
     * Refreshes the cache size label after clearing. The handler is bound to the looper of the
     * thread that constructs the activity, and it only reacts to messages whose what is 0, such as
     * one sent by FileUtil.deleteFolder.
     */
    private Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The folder size is rounded and treated as kilobytes, so dividing by 1024 gives
                // megabytes. For example, 3072 gives 3.0 and shows "3MB". A value of 512 gives 0.5
                // and shows "512.0KB", because the double prints with ".0".
                double total = Math.round(FileUtil.getFolderSize(FilePaths.getCachePath()));
                double totalMb = total / 1024;
                // The test is strictly greater than 1, so exactly 1024 KB gives 1.0 and is still
                // shown as "1024.0KB".
                if (totalMb > 1) {
                    cacheSizeView.setText(Math.round(totalMb) + "MB");
                } else {
                    cacheSizeView.setText(total + "KB");
                }
            }
        }
    };

    private LogoutDialog logoutDialog;
    private UpdateDialog updateDialog;
    private TextView logoutButton;

    @Override
    protected int getLayoutId() {
        return R.layout.mobile_campus_activity_setting;
    }

    @Override
    public void configureTitle(TitleBar titleBar) {
        titleBar.setTitle(context.getResources().getString(R.string.mobile_campus_my_setting));
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public boolean parseIntent(Intent extraIntent) {
        return true;
    }

    @Override
    public void init() {
        initViews();
        versionApi = new VersionApi();
        logoutApi = new LogoutApi();

        // Clears the window's own background drawable, so only the layout's background is drawn
        // behind the screen.
        getWindow().setBackgroundDrawable(null);

        // Uses the same size rule as cacheHandler; if the display format changes here, change it
        // there too so both labels match.
        double total = Math.round(FileUtil.getFolderSize(FilePaths.getCachePath()));
        double totalMb = total / 1024;
        if (totalMb > 1) {
            cacheSizeView.setText(Math.round(totalMb) + "MB");
        } else {
            cacheSizeView.setText(total + "KB");
        }
        // The label is "V" followed by the app's version name.
        versionNameView.setText("V" + AppInfoUtil.getVersionName());

        //只在用户已登录状态的时候才显示注销按钮
        if (LoginStatus.isLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // Every field looked up here is dereferenced in init and initListeners, so each id must
        // exist in mobile_campus_activity_setting.
        updateButton = findViewById(R.id.update);
        cleanCacheButton = findViewById(R.id.clean_cache);
        cacheSizeView = findViewById(R.id.cachesize);
        disclaimerView = findViewById(R.id.feedback);
        aboutAppButton = findViewById(R.id.about_app_btn);
        versionNameView = findViewById(R.id.version_name);
        logoutButton = findViewById(R.id.logout_btn);
    }

    @Override
    public void initListeners() {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(context, "set_app_click_check_update");
                checkUpdate();
            }
        });

        cleanCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog(
                        context,
                        getString(R.string.clear_cache_tips),
                        new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // Shows a zero size right away, in the same format a total of 0
                                // would produce. If deleteFolder later sends a what-0 message to
                                // cacheHandler, the real remaining size replaces it.
                                cacheSizeView.setText("0.0KB");
                                FileUtil.deleteFolder(FilePaths.getCachePath(), cacheHandler);
                            }
                        }).show();
            }
        });

        disclaimerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The web view screen gets its title under "navigationBarTitle" and a local asset
                // page under "url".
                Bundle bundle = new Bundle();
                bundle.putString("navigationBarTitle", "免责声明");
                bundle.putString("url", "file:///android_asset/disclaimer.html");
                navigateTo(context, AppConstants.WEB_VIEW, bundle);
            }
        });

        aboutAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(context, AppConstants.ABOUT_APP, null);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-out event is recorded on the tap, before the user makes any choice in
                // the dialog.
                StatisticsUtil.onSignOut();
                showLogoutDialog();
            }
        });
    }

    private void checkUpdate() {
        // The callback is set on the shared versionApi before checkNewestVersion is called.
        // onStart shows a loading dialog and onFinish dismisses it.
        versionApi.setCallback(new ObjectCallback<NewestVersioin>(NewestVersioin.class) {
            @Override
            public void onSuccess(String code, String message, String detail, NewestVersioin versionInfo, Object tag) {
                // A non-empty url means a newer version exists and the update dialog is shown.
                // Otherwise the server's msg is shown, or a default "already latest" toast if msg
                // is empty.
                if (!TextUtils.isEmpty(versionInfo.url)) {
                    updateDialog = new UpdateDialog(context, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // The URL is checked again when the user confirms. A valid one opens
                            // in whatever app handles ACTION_VIEW; an invalid one is only logged
                            // and nothing opens.
                            boolean urlIsValid = UrlUtil.isValidUrl(versionInfo.url);
                            if (urlIsValid) {
                                Uri uri = Uri.parse(versionInfo.url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } else {
                                LogUtil.d(SettingActivity.class, "无效更新链接：" + versionInfo.url);
                            }
                        }
                    });
                    updateDialog.setTitleText("发现新版本，是否更新？");
                    updateDialog.setMessageText(versionInfo.msg);
                    updateDialog.show();
                } else {
                    if (!TextUtils.isEmpty(versionInfo.msg)) {
                        showToast(versionInfo.msg);
                    } else {
                        showToast("已经是最新版本");
                    }
                }
            }

            @Override
            public void onStart(Object tag) {
                LoadingDialogUtil.show(context, false);
            }

            @Override
            public void onFailure(String code, String message, String detail, Object tag) {
                // Failures only show the error message and open no dialog; onFinish still
                // dismisses the loading dialog.
                showErrorToast(message);
            }

            @Override
            public void onFinish(Object tag) {
                LoadingDialogUtil.dismiss();
            }
        }).checkNewestVersion(context);
    }

    private void showLogoutDialog() {
        // Both dialog choices send the same logout request for the current user. They differ only
        // in what happens after the application-level logout, which is navigating to the login
        // screen or exiting the app.
        logoutDialog = new LogoutDialog(context, new LogoutDialogListener() {
            @Override
            public void onLogout() {
                // AccountHolder.getUser() is dereferenced twice here, so a user must be present
                // when the dialog is used. The local logout and navigation sit in onFinish while
                // onSuccess stays empty, and a failure is only logged.
                logout(AccountHolder.getUser().getUserId(), AccountHolder.getUser().getUserType(), new ObjectCallback<String>(String.class) {
                    @Override
                    public void onFailure(String code, String message, String detail, Object tag) {
                        super.onFailure(code, message, detail, tag);
                        LogUtil.d(SettingActivity.class, message);
                    }
                    @Override
                    public void onFinish(Object tag) {
                        super.onFinish(tag);
                        ((BaseApplication) BaseApplication.getApplication()).logout("", false);

                        navigateTo(context, AppConstants.LOGIN, null);
                    }
                    @Override
                    public void onSuccess(String code, String message, String detail, String reply, Object tag) {}

                });
            }

            @Override
            public void onLogoutAndExit() {
                // Same request and local logout as onLogout, but the app is then exited instead of
                // opening the login screen.
                logout(AccountHolder.getUser().getUserId(), AccountHolder.getUser().getUserType(), new ObjectCallback<String>(String.class) {
                    @Override
                    public void onFailure(String code, String message, String detail, Object tag) {
                        super.onFailure(code, message, detail, tag);
                        LogUtil.d(SettingActivity.class, message);
                    }

                    @Override
                    public void onFinish(Object tag) {
                        super.onFinish(tag);
                        ((BaseApplication) BaseApplication.getApplication()).logout("", false);

                        //退出应用
                        new Handler().postDelayed(new Runnable() {
                            // exitApp runs 300 ms after the application-level logout, posted to a
                            // Handler on the looper of the thread that runs onFinish.
                            public void run() {
                                ((BaseApplication) BaseApplication.getApplication()).exitApp();
                            }
                        }, 300);
                    }

                    @Override
                    public void onSuccess(String code, String message, String detail, String reply, Object tag) {}

                });
            }
        });

        logoutDialog.show();
    }

    /**
     * The callback is stored on the one logoutApi instance created in init, and that instance then
     * sends the request; setCallback returns the API so the call can be chained.
     */
    private void logout(String userId, String userType, RequestCallback<String>
            callback) {
        logoutApi.setCallback(callback)
                .logout(userId, userType);
    }

    @Override
    protected void onDestroy() {
        // logoutDialog is only created once the logout button has been tapped, so it is
        // null-checked before being dismissed as the activity is destroyed.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        super.onDestroy();
    }
}
