/*
 * Lists the quick replies from getQuickReplyTags in a plain ListView and returns the text of the
 * one tapped. The request is kept in a field so that onDestroy can cancel it when the screen
 * closes.
 */
package com.pelnevel.android.lyyd.oa.todo.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelnevel.android.lyyd.oa.todo.model.ProcedureRequest;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.ListCallback;
import com.pelnevel.android.lyyd.report.baselibrary.framework.common.activity.BaseActivity;

import java.util.ArrayList;

/**
 * The quick replies; the one tapped is returned as "fastReply".
 */
public class QuickReplyActivity extends BaseActivity {
    private final ProcedureRequest request = new ProcedureRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("快捷回复");
        final ListView listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds Strings, so the tapped item can be cast to String; leaving
                // without a tap sets no result.
                setResult(RESULT_OK, new Intent().putExtra("fastReply", (String) parent.getItemAtPosition(position)));
                finish();
            }
        });
        // The callback has to be set before getQuickReplyTags, because that call posts with
        // whichever callback is stored.
        request.setListCallback(new ListCallback<String>(String.class) {
            @Override
            public void onSuccess(String code, String message, String detail, ArrayList<String> replies, Object tag) {
                listView.setAdapter(new ArrayAdapter<>(QuickReplyActivity.this, android.R.layout.simple_list_item_1, replies));
            }

            @Override
            public void onFailure(String code, String message, String detail, Object tag) {
                // After a failure the list stays empty and no result is set.
                showErrorToast(message);
            }
        }).getQuickReplyTags();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy, while the screen still exists.
        request.cancel();
        super.onDestroy();
    }
}
