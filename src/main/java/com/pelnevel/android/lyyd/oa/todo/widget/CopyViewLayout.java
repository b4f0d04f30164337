/*
 * Stacks a title over a five-column grid backed by a SelectedUserAdapter. Users come in through
 * addData, which merges them into the adapter's list, and are removed by a tap inside the adapter.
 * getCopyUserList reads whatever the adapter holds when it is called.
 */
package com.pelnevel.android.lyyd.oa.todo.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevel.android.lyyd.base.bean.SubDepartment;
import com.pelnevel.android.lyyd.oa.todo.adapter.SelectedUserAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled grid of chosen users (by default the copy-to users) with an add item.
 */
public class CopyViewLayout extends LinearLayout {
    private final TextView titleView;
    private final SelectedUserAdapter adapter = new SelectedUserAdapter();

    public CopyViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setText("抄送");
        addView(titleView);
        RecyclerView recycler = new RecyclerView(context);
        // Five users per row; the add item takes the next free cell.
        recycler.setLayoutManager(new GridLayoutManager(context, 5));
        recycler.setAdapter(adapter);
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setOnAddClickListener(SelectedUserAdapter.OnAddClickListener listener) {
        adapter.setOnAddClickListener(listener);
    }

    /**
     * Adds the users not shown yet.
     */
    public void addData(List<SubDepartment.ResultDataBean> users) {
        // Works on a copy and hands it to setData, so the grid refreshes once for the whole batch.
        ArrayList<SubDepartment.ResultDataBean> all = new ArrayList<>(adapter.getData());
        for (SubDepartment.ResultDataBean user : users) {
            // contains compares GH only, so a user already shown keeps its old bean and its
            // isEditable flag; repeats within users are skipped too. Example: a grid holding B
            // plus [A, B] gives [B, A].
            if (!all.contains(user)) {
                all.add(user);
            }
        }
        adapter.setData(all);
    }

    public SelectedUserAdapter getAdapter() {
        return adapter;
    }

    /**
     * @return the users' ids joined by commas, or ""
     */
    public String getCopyUserList() {
        StringBuilder list = new StringBuilder();
        for (SubDepartment.ResultDataBean user : adapter.getData()) {
            // The comma goes before every id except the first: GH 101 and 102 give "101,102".
            list.append(list.length() == 0 ? "" : ",").append(user.GH);
        }
        return list.toString();
    }
}
