/*
 * Displays one candidate next node of a workflow step: its name, a checkbox that enables the
 * node's gateway, and a five-column grid of chosen users with an image that clears them all.
 * bindViews creates the adapter and wires the grid and the clear image. setNodeConfig then applies
 * a node's string flags to the checkbox and grid and may prefill users. loadNodeUsers registers
 * for users picked on the hosting activity. User-list changes go to the
 * OnSelectedUsersChangedListener and checkbox clicks to the OnGatewayCheckedListener; both are
 * read at call time, so they must be set before setNodeConfig for its immediate callbacks to reach
 * them.
 */
package com.pelnevel.android.lyyd.oa.todo.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevel.android.lyyd.base.bean.SubDepartment;
import com.pelnevel.android.lyyd.oa.R;
import com.pelnevel.android.lyyd.oa.todo.adapter.SelectedUserAdapter;
import com.pelnevel.android.lyyd.oa.todo.entity.TodoOpenProcess;
import com.pelnevel.android.lyyd.report.baselibrary.framework.widget.BaseWidget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TodoProcedureNextView extends BaseWidget {
    private TextView nodeNameView;
    private RecyclerView userRecycler;
    private ImageView deleteImage;
    private SelectedUserAdapter userAdapter;
    private CheckBox enableCheckBox;
    private OnSelectedUsersChangedListener userChangeListener;
    private OnGatewayCheckedListener gatewayListener;

    public TodoProcedureNextView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {

        return inflater.inflate(R.layout.mobile_campus_oa_view_procedure_next, parent, false);
    }

    @Override
    protected void bindViews(View contentView) {
        super.bindViews(contentView);
        enableCheckBox = contentView.findViewById(R.id.radio_procedure_campus);
        nodeNameView = contentView.findViewById(R.id.tvName);
        userRecycler = contentView.findViewById(R.id.campus_recycler);
        deleteImage = contentView.findViewById(R.id.imgDelete);
        userAdapter = new SelectedUserAdapter();
        // Five users per row; the clear image appears only once the list holds more than three
        // items.
        userRecycler.setLayoutManager(new GridLayoutManager(contentView.getContext(), 5));
        userRecycler.setAdapter(userAdapter);

        userAdapter.setOnUserItemChangedListener(new SelectedUserAdapter.OnUserItemChangedListener() {
            @Override
            public void onUserItemChanged(int adapterPosition) {
                // With 4 items the clear image shows, with 3 it hides. The listener hears about
                // item edits only while the checkbox is checked, so edits on an unchecked node are
                // not reported.
                deleteImage.setVisibility(userAdapter.getItemCount() > 3 ? View.VISIBLE : View.GONE);
                if (userChangeListener != null && enableCheckBox.isChecked()) {
                    userChangeListener.onSelectedUsersChanged(userAdapter.getData());
                }
            }
        });
        // Clearing swaps in a fresh empty list rather than emptying the old one. The empty list is
        // then reported under the same checked-box rule as item edits.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImage.setVisibility(View.GONE);
                userAdapter.setData(new ArrayList<SubDepartment.ResultDataBean>());
                if (userChangeListener != null && enableCheckBox.isChecked()) {
                    userChangeListener.onSelectedUsersChanged(userAdapter.getData());
                }
            }
        });
    }

    /**
     * Flags are compared as strings ("true", "1"), not parsed as booleans. The method can be
     * called again with another config; each call replaces the checkbox click listener, so clicks
     * report the newest nodeConfig.gatewayType.
     */
    public void setNodeConfig(final TodoOpenProcess.NextNodeConfigBean nodeConfig) {
        nodeNameView.setText(nodeConfig.nodeName);
        // Any value other than "true" leaves the box enabled.
        if (nodeConfig.gatewayType_disabled.equals("true")) {
            // 禁用
            enableCheckBox.setEnabled(false);
        } else {
            enableCheckBox.setEnabled(true);
        }
        // An empty or non-"true" default never unchecks the box, so a check from an earlier call
        // or a user click survives. The gateway listener is told at once only when the default
        // checks it.
        if (!TextUtils.isEmpty(nodeConfig.gatewayType_defaultChecked)) {
            if (nodeConfig.gatewayType_defaultChecked.equals("true")) {
                enableCheckBox.setChecked(true);
                if (gatewayListener != null) {
                    gatewayListener.onGatewayChecked(enableCheckBox.isChecked(), enableCheckBox.isEnabled(), nodeConfig.gatewayType);
                }
            }
        }
        // Grid outcome: selectUserDefaultSelected "true" shows and prefills for either
        // ownerSelectFlag. Present but not "true", it prefills only for flag "1" and hides
        // otherwise. Empty, it shows the grid for flag "1" without prefilling, so the adapter
        // keeps the users it already holds.
        if (!TextUtils.isEmpty(nodeConfig.selectUserDefaultSelected)) {
            if (nodeConfig.selectUserDefaultSelected.equals("true")) {
                if (nodeConfig.ownerSelectFlag.equals("1")) {
                    userRecycler.setVisibility(View.VISIBLE);
                    userAdapter.setOwnerSelectFlag(nodeConfig.ownerSelectFlag);
                    fillSelectedUsers(nodeConfig.ownerSelectType, nodeConfig.selectUserMapList);
                } else {
                    userRecycler.setVisibility(View.VISIBLE);
                    userAdapter.setOwnerSelectFlag(nodeConfig.ownerSelectFlag);
                    fillSelectedUsers(nodeConfig.ownerSelectType, nodeConfig.selectUserMapList);
                }

            } else {
                if (nodeConfig.ownerSelectFlag.equals("1")) {
                    userRecycler.setVisibility(View.VISIBLE);
                    userAdapter.setOwnerSelectFlag(nodeConfig.ownerSelectFlag);
                    fillSelectedUsers(nodeConfig.ownerSelectType, nodeConfig.selectUserMapList);
                } else {
                    userRecycler.setVisibility(View.GONE);
                }
            }
        } else {
            if (!nodeConfig.ownerSelectFlag.equals("1")) {
                // 隐藏人员列表
                userRecycler.setVisibility(View.GONE);
            } else {
                userRecycler.setVisibility(View.VISIBLE);
            }
        }

        // Users are re-reported on a click only when a gateway listener is also set, and whatever
        // the new checked state is, so the receiver must check isChecked itself.
        enableCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gatewayListener != null) {
                    gatewayListener.onGatewayChecked(enableCheckBox.isChecked(), enableCheckBox.isEnabled(), nodeConfig.gatewayType);
                    if (userChangeListener != null) {
                        userChangeListener.onSelectedUsersChanged(userAdapter.getData());
                    }
                }
            }
        });
        // When a prefill happened above, fillSelectedUsers has already reported this same list, so
        // the receiver gets it a second time.
        if (userChangeListener != null && enableCheckBox.isChecked()) {
            userChangeListener.onSelectedUsersChanged(userAdapter.getData());
        }
    }

    public void setAddClickListener(SelectedUserAdapter.OnAddClickListener onAddClickListener) {
        userAdapter.setOnAddClickListener(onAddClickListener);
    }

    /**
     * Maps each server entry to a picker bean: userId to GH, userName to XM, with TYPE fixed at
     * "1". A null or empty list yields an empty grid. Unlike item edits, the listener is notified
     * whatever the checkbox state.
     */
    public void fillSelectedUsers(String type, List<TodoOpenProcess.NextNodeConfigBean.SelectUserMapListBean> selectUserMapList) {
        ArrayList<SubDepartment.ResultDataBean> list = new ArrayList<>();
        if (selectUserMapList != null) {
            if (selectUserMapList.size() > 0) {
                for (TodoOpenProcess.NextNodeConfigBean.SelectUserMapListBean userBean : selectUserMapList) {
                    SubDepartment.ResultDataBean resultDataBean = new SubDepartment.ResultDataBean();
                    resultDataBean.GH = userBean.userId;
                    resultDataBean.XM = userBean.userName;
                    resultDataBean.TYPE = "1";
                    // 类型为1或3时可编辑
                    resultDataBean.isEditable = type.equals("1") || type.equals("3");
                    list.add(resultDataBean);
                }
            }
        }
        userAdapter.setData(list);
        deleteImage.setVisibility(userAdapter.getItemCount() <= 3 ? View.GONE : View.VISIBLE);
        if (userChangeListener != null) {
            userChangeListener.onSelectedUsersChanged(userAdapter.getData());
        }
    }

    /**
     * 选中用户发生变化
     */
    public interface OnSelectedUsersChangedListener {
        void onSelectedUsersChanged(ArrayList<SubDepartment.ResultDataBean> list);
    }

    public void setUserChangeListener(OnSelectedUsersChangedListener userChangeListener) {
        this.userChangeListener = userChangeListener;
    }

    public void setGatewayListener(OnGatewayCheckedListener gatewayListener) {
        this.gatewayListener = gatewayListener;
    }

    public interface OnGatewayCheckedListener {
        void onGatewayChecked(boolean isChecked, boolean enable, String gatewayType);
    }

    /**
     * 注册该节点的选人结果回调，返回的人员去重后显示
     */
    public void loadNodeUsers(int position, TodoProcedureActivity activity) {
        // The callback is keyed by this node's position, so the activity can route picked users to
        // this view.
        activity.addResultCallback(position, new TodoProcedureActivity.UserPickListener() {
            @Override
            public void onUsersPicked(ArrayList<SubDepartment.ResultDataBean> list) {
                // The picked list replaces the current users instead of extending them; duplicates
                // are dropped afterwards.
                userAdapter.setData(list);
                userAdapter.setData(removeDuplicates(userAdapter.getData()));
                deleteImage.setVisibility(userAdapter.getItemCount() <= 3 ? View.GONE : View.VISIBLE);
                if (userChangeListener != null) {
                    userChangeListener.onSelectedUsersChanged(userAdapter.getData());
                }
            }
        });
    }

    /**
     * Two beans count as duplicates when ResultDataBean's equals and hashCode say so. HashSet
     * keeps no order, so the result is not in pick order.
     */
    public ArrayList<SubDepartment.ResultDataBean> removeDuplicates(ArrayList<SubDepartment.ResultDataBean> list) {
        Set<SubDepartment.ResultDataBean> set = new HashSet<>();
        set.addAll(list);
        return new ArrayList<>(set);
    }
}
