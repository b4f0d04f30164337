/*
 * Builds a screen in code with one text field and one button, and each tap posts the typed user id
 * to "login". A success parses the reply's data into AccountHolder.User, stores it as the
 * signed-in user and closes the screen. A failure shows the server's message, or the default error
 * text when that message is empty.
 */
package com.pelnevel.android.report.mobile_campus.module.launch.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.HttpRequest;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.ObjectCallback;
import com.pelnevel.android.lyyd.report.baseapp.work.lifemanager.account.AccountHolder;
import com.pelnevel.android.lyyd.report.baselibrary.framework.common.activity.BaseActivity;

import java.util.Collections;

/**
 * Stand-in for the campus sign-in, which is not rebuilt here: a user id is signed in through the
 * OA server and kept in AccountHolder.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        final EditText userIdView = new EditText(this);
        userIdView.setHint("用户名");
        Button loginButton = new Button(this);
        loginButton.setText("登录");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(userIdView);
        root.addView(loginButton);
        setContentView(root);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // singletonMap makes userId the only form field, and its text is read at the
                // moment of the tap.
                new HttpRequest().post("login", Collections.singletonMap("userId", userIdView.getText().toString()),
                        new ObjectCallback<AccountHolder.User>(AccountHolder.User.class) {
                            @Override
                            public void onSuccess(String code, String message, String detail, AccountHolder.User user, Object tag) {
                                // Storing the user before finish makes LoginStatus.isLoggedIn true
                                // for whatever screen appears next.
                                AccountHolder.setUser(user);
                                finish();
                            }

                            @Override
                            public void onFailure(String code, String message, String detail, Object tag) {
                                showErrorToast(message);
                            }
                        });
            }
        });
    }
}
