/*
 * Builds a list with a confirm button in code, fills the list from a "users" request, and on
 * confirm returns the checked users. The rows and the users list share positions, because the
 * adapter gets the names in the order the users arrive, so row i is users.get(i). Leaving without
 * confirming sets no result; confirming before the reply arrives returns an empty list.
 */
package com.pelnevel.android.lyyd.base.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelnevel.android.lyyd.base.bean.SubDepartment;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.HttpRequest;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.ListCallback;
import com.pelnevel.android.lyyd.report.baselibrary.framework.common.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Picks users of the department "bmdm" ("" or "-1": every user); several can be chosen. Returns
 * them as "list"; they can be removed again where they are shown.
 */
public class UserPickerActivity extends BaseActivity {
    /**
     * Filled by the request; its index order is the row order of the list.
     */
    private final ArrayList<SubDepartment.ResultDataBean> users = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("routeName"));
        listView = new ListView(this);
        // Multiple choice makes getCheckedItemPositions report every checked row, not just one.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        Button confirmButton = new Button(this);
        confirmButton.setText("确定");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the list all the space the button leaves, which keeps the
        // button at the bottom.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(confirmButton);
        setContentView(root);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<SubDepartment.ResultDataBean> picked = new ArrayList<>();
                // A row never checked, or unchecked again, reads false, so only the rows checked
                // at this moment are picked.
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < users.size(); i++) {
                    if (checked.get(i)) {
                        // Marking picked users editable lets the grid that shows them remove them
                        // with a tap.
                        users.get(i).isEditable = true;
                        picked.add(users.get(i));
                    }
                }
                // The caller reads this as a Parcelable list under "list", and ResultDataBean's
                // CREATOR rebuilds each user.
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("list", picked));
                finish();
            }
        });

        // If the intent has no "bmdm" extra, the map holds a null value; singletonMap allows this.
        new HttpRequest().post("users", Collections.singletonMap("bmdm", getIntent().getStringExtra("bmdm")),
                new ListCallback<SubDepartment.ResultDataBean>(SubDepartment.ResultDataBean.class) {
                    @Override
                    public void onSuccess(String code, String message, String detail,
                                          ArrayList<SubDepartment.ResultDataBean> list, Object tag) {
                        users.addAll(list);
                        ArrayList<String> names = new ArrayList<>();
                        // The names come from the same list in the same order, which keeps row i
                        // naming users.get(i).
                        for (SubDepartment.ResultDataBean user : list) {
                            names.add(user.XM);
                        }
                        listView.setAdapter(new ArrayAdapter<>(UserPickerActivity.this,
                                android.R.layout.simple_list_item_multiple_choice, names));
                    }

                    @Override
                    public void onFailure(String code, String message, String detail, Object tag) {
                        // After a failure the list stays empty, and confirm returns no users.
                        showErrorToast(message);
                    }
                });
    }
}
