/*
 * Adds helpers that every screen shares. findView casts to whatever type the caller assigns, so a
 * wrong type fails with a ClassCastException at the call. showErrorToast shows a default text when
 * the message is null or empty.
 */
package com.pelnevel.android.lyyd.report.baselibrary.framework.common.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Base of every screen: toasts and typed view lookup.
 */
public class BaseActivity extends Activity {

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showErrorToast(String message) {
        showToast(TextUtils.isEmpty(message) ? "请求失败" : message);
    }
}
