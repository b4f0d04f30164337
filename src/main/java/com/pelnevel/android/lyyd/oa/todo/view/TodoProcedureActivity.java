/*
 * Runs the screen where a user acts on a to-do workflow item. parseIntent reads the process id,
 * document unid, form data, base URL and pending files. init then loads the process configuration
 * and quick-reply tags through one ProcedureRequest, and bindProcess builds one row per next node.
 * Ticking rows fills selectedUsers, and user changes flow through NodeSelectListener into
 * updateSubmitEnabled, which tells ValidityListener whether submitting is allowed. A button press
 * fills the shared docParams map and either posts it with submitProcess or first opens a reassign
 * or return screen whose result completes the map; after a successful run, pending files are
 * uploaded before the screen closes with RESULT_OK.
 */
package com.pelnevel.android.lyyd.oa.todo.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnevel.android.lyyd.base.base.BaseActivityEx;
import com.pelnevel.android.lyyd.base.base.statecontroller.CampusPage;
import com.pelnevel.android.lyyd.base.bean.SubDepartment;
import com.pelnevel.android.lyyd.base.constants.AppConstants;
import com.pelnevel.android.lyyd.oa.R;
import com.pelnevel.android.lyyd.oa.todo.adapter.SelectedUserAdapter;
import com.pelnevel.android.lyyd.oa.todo.entity.ProcessFormData;
import com.pelnevel.android.lyyd.oa.todo.entity.RunProcess;
import com.pelnevel.android.lyyd.oa.todo.entity.TodoOpenProcess;
import com.pelnevel.android.lyyd.oa.todo.model.ProcedureRequest;
import com.pelnevel.android.lyyd.oa.todo.widget.ChooseTagLayout;
import com.pelnevel.android.lyyd.oa.todo.widget.CopyViewLayout;
import com.pelnevel.android.lyyd.oa.todo.widget.ProcessBtnLayout;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.HttpRequest;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.ListCallback;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.ObjectCallback;
import com.pelnevel.android.lyyd.report.baselibrary.framework.common.activity.BaseActivity;
import com.pelnevel.android.lyyd.report.baselibrary.framework.common.activity.TitleBar;
import com.pelnevel.android.lyyd.report.baselibrary.framework.common.interfaces.SimpleTextWatcher;
import com.pelnevel.android.lyyd.report.baselibrary.framework.sdk.dao.net.SubmitFileBean;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.LoadingDialogUtil;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.LogUtil;
import com.pelnevel.android.lyyd.report.baselibrary.framework.widget.MultiStateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Request codes used with navigateForResult are 120 for quick reply, 121 for the copy-to picker,
 * 122 for reassigning and 123 for returning to a node. The user picker for next-node row i uses i
 * + 1, so rows are numbered from 1 and are handled by the default branch of onActivityResult.
 */
public class TodoProcedureActivity extends BaseActivityEx {

    private ChooseTagLayout tagLayout;
    private TextView quickResponseView;
    private EditText contentEditText;
    /**
     * Hidden when the process has no next node; shown with one row per node otherwise.
     */
    private LinearLayout nextLayout;
    /**
     * Children are added in nextNodeConfig order, so child index i is next node i; selectNodeItem
     * depends on this.
     */
    private LinearLayout nodeContainer;
    /**
     * Remark area; it is visible only when the current node's remarkNullFlag is "1" or "2".
     */
    private LinearLayout contentContainer;
    private MultiStateView stateView;
    private ProcessBtnLayout buttonLayout;
    private ProcedureRequest requestService;
    private CopyViewLayout copyLayout;
    /**
     * Receives every user-list change from a next-node row; initListeners installs the one used
     * here.
     */
    private NodeSelectListener nodeListener;
    /**
     * Comes from the intent; its dataMap is serialized with Gson into docXml, after
     * WF_CopyUserList, WF_ReassignmentFlag or isBackFlag is added.
     */
    private ProcessFormData formData;
    private String processId;
    private String unid, baseUrl;
    /**
     * Files still to upload; when non-empty, submitWithAttachments uploads them after the process
     * run succeeds.
     */
    private ArrayList<SubmitFileBean> submitFiles;
    private TodoOpenProcess openProcess;
    /**
     * Request body shared by every submit path. processid and docUnid are seeded in parseIntent,
     * and each button press or screen result overwrites the other keys. A key that a path does not
     * set keeps the value from the previous press.
     */
    private HashMap<String, String> docParams = new HashMap<>();
    /**
     * Maps each ticked next-node id to the users picked for it; the value stays null until the row
     * reports a pick. Its key set gives nextNodeid and its values give nextUserList.
     */
    private HashMap<String, List<SubDepartment.ResultDataBean>> selectedUsers = new HashMap<>();
    /**
     * Looked up by request code in the default branch of onActivityResult, so each next-node row
     * can get its own picked users back.
     */
    private HashMap<Integer, UserPickListener> resultCallbacks = new HashMap<>();
    private ValidityListener validityListener;
    /**
     * Kept so the previous remark watcher can be removed before a new one is added.
     */
    private TextWatcher remarkWatcher;

    /**
     * false:禁用
     * true:启用
     */
    private boolean nodeChosen = false;
    /**
     * Makes submitWithAttachments use the intent's unid instead of docParams' docUnid.
     */
    private boolean goToOthersPending = false;

    /**
     * Must be set before any next-node row reports a user change, because the row callback calls
     * nodeListener directly.
     */
    public void setNodeListener(NodeSelectListener listener) {
        nodeListener = listener;
    }


    @Override
    public void init() {
        tagLayout = findView(R.id.procedure_taglayout);
        quickResponseView = findView(R.id.procedure_more_quickresponse);
        contentEditText = findView(R.id.procedure_content);
        nextLayout = findView(R.id.layoutNext);
        nodeContainer = findView(R.id.layoutContainer);
        contentContainer = findView(R.id.layoutContentContainer);
        stateView = findView(R.id.common_multi_state_view);
        buttonLayout = findView(R.id.processBtnLayout);
        copyLayout = findView(R.id.copyViewLayout);


        // Created before loadProcess and loadTags because both register their callbacks on this
        // object; onDestroy cancels its requests.
        requestService = new ProcedureRequest();
        loadProcess(processId, unid);
        loadTags();
    }

    /**
     * 流程提交
     */
    private void submitProcess(HashMap<String, String> map) {
        // Buttons are disabled and a loading dialog is shown in onStart; buttons come back in
        // onFinish whatever the outcome.
        requestService.setRunProcessCallback(new ObjectCallback<RunProcess>(RunProcess.class) {


            @Override
            public void onSuccess(String code, String message, String detail, RunProcess runProcess, Object tag) {
                // With a base URL, the id returned by the server replaces docUnid, so a later
                // attachment upload and link use the new id.
                if (!TextUtils.isEmpty(baseUrl)) {
                    docParams.put("docUnid", runProcess.orUnid);
                }

                // If files are pending, submitWithAttachments takes over closing the screen and
                // dismissing the dialog, so this branch only runs when there are none.
                if (!submitWithAttachments(runProcess.msg)) {
                    showToast(runProcess.msg);
                    setResult(RESULT_OK);
                    finish();
                    LoadingDialogUtil.dismiss();
                }
            }

            @Override
            public void onFailure(String code, String message, String detail, Object tag) {
                showErrorToast(message);
                LoadingDialogUtil.dismiss();
            }

            @Override
            public void onFinish(Object tag) {
                buttonLayout.setEnable(true);
            }

            @Override
            public void onStart(Object tag) {
                buttonLayout.setEnable(false);
                LogUtil.d(TodoProcedureActivity.class,"点击");
                LoadingDialogUtil.show(context, false);
            }
        }).runProcess(map);
    }

    /**
     * 获取流程信息
     */
    private void loadProcess(String processId, String unid) {
        // Shows the loading page while the request runs, the content on success, and an error page
        // on failure.
        requestService.setOpenProcessCallback(new ObjectCallback<TodoOpenProcess>(TodoOpenProcess.class) {

            @Override
            public void onSuccess(String code, String message, String detail, TodoOpenProcess todoOpenProcess, Object tag) {
                showContent(stateView);
                openProcess = todoOpenProcess;
                bindProcess(todoOpenProcess);

            }

            @Override
            public void onFailure(String code, String message, String detail, Object tag) {
                showErrorToast(message);
                // A network error gets its own page so it can be told apart from a server-side
                // failure.
                if (code.equals(HttpRequest.NETWORK_ERROR)) {
                    showPage(stateView, CampusPage.ERROR_NETWORK);
                } else {
                    showError(stateView);
                }
            }

            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
                showLoading(stateView);
            }
        }).openProcess(processId, unid);

    }

    private void bindProcess(final TodoOpenProcess todoOpenProcess) {
        //没有当前节点配置，或访问数据会有1,表示该节点不支持抄送功能
        if (todoOpenProcess.currentNodeConfig == null || todoOpenProcess.currentNodeConfig.isEmpty()
                || "1".equals(todoOpenProcess.currentNodeConfig.get(0).noCopyToFlag)) {
            // The copy-to area is hidden when there is no current node config or when its first
            // entry has noCopyToFlag "1".
            copyLayout.setVisibility(View.GONE);
        } else {
            copyLayout.setVisibility(View.VISIBLE);
            copyLayout.setOnAddClickListener(new SelectedUserAdapter.OnAddClickListener() {
                @Override
                public void onAddClick() {
                    Bundle bundle = new Bundle();
                    bundle.putString("bmdm", "");
                    bundle.putString("mode", "multiUserPicker");
                    bundle.putString("routeName", AppConstants.PICKER_ROUTE_NAME);
                    // The picked users come back under request code 121 and are added to
                    // copyLayout.
                    navigateForResult((Activity) context, AppConstants.USER_PICKER_ROUTE, bundle, 121);
                }
            });
        }


        // With no next node, only the current node's buttons are set up, and setData receives null
        // for the next node.
        if (todoOpenProcess.nextNodeConfig == null || todoOpenProcess.nextNodeConfig.isEmpty()) {

            //下一节点为空时
            if (todoOpenProcess.currentNodeConfig == null || todoOpenProcess.currentNodeConfig.isEmpty()) {
                nextLayout.setVisibility(View.GONE);

            } else {
                //当前节点不为空时
                buttonLayout.setData(null, todoOpenProcess.currentNodeConfig.get(0));

                nextLayout.setVisibility(View.GONE);

            }
        } else {
            //获取流程待办,如果下一节点为一个时，下一节点单选按钮直接选中。并且不可点击
            nextLayout.setVisibility(View.VISIBLE);

            //下一节点为一个
            if (todoOpenProcess.nextNodeConfig.size() == 1) {
                // A lone next node is preset as checked and disabled; these flags are strings, not
                // booleans.
                TodoOpenProcess.NextNodeConfigBean model = todoOpenProcess.nextNodeConfig.get(0);
                model.gatewayType_disabled = "true";
                model.gatewayType_defaultChecked = "true";

            }

            //noinspection ForLoopReplaceableByForEach
            for (int i = 0; i < todoOpenProcess.nextNodeConfig.size(); i++) {
                final TodoOpenProcess.NextNodeConfigBean nextNodeConfig = todoOpenProcess.nextNodeConfig.get(i);

                TodoProcedureNextView nextView = new TodoProcedureNextView(context, nodeContainer);
                // Captured final so the callbacks below can use the row index, which also equals
                // this row's child index in nodeContainer.
                final int selectedIndex = i;

                //时时更新用户选择的人物信息 显示信息List<SubDepartment.ResultDataBean>
                nextView.setUserChangeListener(new TodoProcedureNextView.OnSelectedUsersChangedListener() {
                    @Override
                    public void onSelectedUsersChanged(ArrayList<SubDepartment.ResultDataBean> list) {
                        // Passes the first current-node config along with the row's node, so the
                        // validity check can read its remarkNullFlag.
                        nodeListener.onNodeSelected(list, nextNodeConfig, todoOpenProcess.currentNodeConfig.get(0));
                    }
                });

                //选择节点列表
                nextView.loadNodeUsers(i + 1, this);

                //处理选中做哪个一个下一节点问题。
                nextView.setGatewayListener(new TodoProcedureNextView.OnGatewayCheckedListener() {
                    @Override
                    public void onGatewayChecked(boolean checked, boolean showUserPicker, String radioGroupType) {
                        nodeChosen = true;
                        //checkbox：多选
                        if (!radioGroupType.equals("checkbox")) {
                            //当为单选的时候
                            selectNodeItem(selectedIndex);
                            selectedUsers.clear();
                            selectedUsers.put(nextNodeConfig.nodeId, null);
                        } else {
                            //当为多选的时候
                            if (checked) {
                                // In checkbox mode a checked event toggles the node. If it is
                                // absent it is added with null users; if it is already present it
                                // is removed. An unchecked event always removes it.
                                if (selectedUsers.containsKey(nextNodeConfig.nodeId)) {
                                    selectedUsers.remove(nextNodeConfig.nodeId);
                                } else {
                                    selectedUsers.put(nextNodeConfig.nodeId, null);
                                }
                            } else {
                                selectedUsers.remove(nextNodeConfig.nodeId);
                            }

                        }
                    }
                });

                //点击添加，节点已选中时打开人员选择
                nextView.setAddClickListener(new SelectedUserAdapter.OnAddClickListener() {
                    @Override
                    public void onAddClick() {
                        // The picker opens only for a node that is currently selected. For
                        // example, tapping add on an unticked row does nothing.
                        if (selectedUsers.containsKey(nextNodeConfig.nodeId)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("bmdm", "-1");
                            bundle.putString("mode", "multiUserPicker");
                            bundle.putString("routeName", AppConstants.PICKER_ROUTE_NAME);
                            // The third row, with selectedIndex 2, uses request code 3.
                            navigateForResult((Activity) context, AppConstants.USER_PICKER_ROUTE, bundle, selectedIndex + 1);
                        }
                    }
                });

                nextView.setNodeConfig(nextNodeConfig);
                // Adding in loop order keeps the child index equal to the node index.
                nodeContainer.addView(nextView.getView());

                // The same current-node flag is checked on every pass, so the last pass sets the
                // final visibility.
                if (todoOpenProcess.currentNodeConfig.get(0).remarkNullFlag.equals("1") || todoOpenProcess.currentNodeConfig.get(0).remarkNullFlag.equals("2")) {
                    contentContainer.setVisibility(View.VISIBLE);
                } else {
                    contentContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 选中其中一个Radio，其他Radio不选中
     */
    private void selectNodeItem(int index) {
        // Every child must contain a CheckBox with id radio_procedure_campus; only the child at
        // index is left checked.
        for (int i = 0; i < nodeContainer.getChildCount(); i++) {
            CheckBox checkBox = nodeContainer.getChildAt(i).findViewById(R.id.radio_procedure_campus);
            if (i != index) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        }
    }

    /**
     * 获取标签（固定回复）
     */
    private void loadTags() {
        // The quick-reply strings fill tagLayout; choosing one replaces the remark text.
        requestService.setListCallback(new ListCallback<String>(String.class) {

            @Override
            public void onSuccess(String code, String message, String detail, ArrayList<String> strings, Object tag) {
                tagLayout.setData(strings);
            }
        }).getQuickReplyTags();
    }

    //根据备注、下一节点及人员选择判断是否可提交
    private void updateSubmitEnabled(ArrayList<SubDepartment.ResultDataBean> list,
                                     TodoOpenProcess.NextNodeConfigBean nextNodeInfo,
                                     TodoOpenProcess.CurrentNodeConfigBean currentNodeInfo) {
        // Decides the submit state from the current node's remarkNullFlag, the next node's
        // ownerSelectFlag, the users picked in list and the current selections.
        boolean enabled;
        switch (currentNodeInfo.remarkNullFlag) {
            case "1":
                // Flag "1" passes when both a node id and a user list exist, or when the next
                // node's ownerSelectFlag is not "1" and no user is picked, or when it is "1" and
                // users are picked.
                if ((!TextUtils.isEmpty(getNextNodeIds()) && !TextUtils.isEmpty(getNextUserList())) ||
                        (!"1".equals(nextNodeInfo.ownerSelectFlag) && list.isEmpty()) ||
                        ("1".equals(nextNodeInfo.ownerSelectFlag) && !list.isEmpty())) {
                    enabled = true;
                } else {
                    enabled = false;
                }
                break;

            case "2":
                // Flag "2" needs a non-empty remark plus a user choice that matches
                // ownerSelectFlag. For example, remark "ok" with ownerSelectFlag "1" and one
                // picked user gives true, while an empty remark always gives false.
                if (!TextUtils.isEmpty(contentEditText.getText().toString()) && (
                        "1".equals(nextNodeInfo.ownerSelectFlag) && !list.isEmpty()
                                || !"1".equals(nextNodeInfo.ownerSelectFlag) && list.isEmpty())) {
                    enabled = true;
                } else {
                    enabled = false;
                }
                break;

            default:
                // Otherwise, picked users need a selected node id, and an empty list fails only
                // when the next node has ownerSelectFlag "1".
                if (!list.isEmpty()) {
                    if (TextUtils.isEmpty(getNextNodeIds())) {
                        enabled = false;
                    } else {
                        enabled = true;
                    }
                } else {
                    if ("1".equals(nextNodeInfo.ownerSelectFlag)) {
                        enabled = false;
                    } else {
                        enabled = true;
                    }
                }
                break;

        }
        if (validityListener != null) {
            // Stays false until some node has been ticked, even if every other check passes.
            validityListener.onValidityChanged(enabled && nodeChosen);
        }
    }

    @Override
    public void initListeners() {
        setNodeListener(new NodeSelectListener() {
            @Override
            public void onNodeSelected(ArrayList<SubDepartment.ResultDataBean> list, TodoOpenProcess.NextNodeConfigBean nextNodeConfig, TodoOpenProcess.CurrentNodeConfigBean currentNodeConfig) {
                // Updates the buttons for the node that reported the change.
                buttonLayout.setData(nextNodeConfig, currentNodeConfig);

                // Users are stored only for a node that is still selected, so picks for an
                // unticked node are dropped.
                if (selectedUsers.containsKey(nextNodeConfig.nodeId)) {
                    selectedUsers.put(nextNodeConfig.nodeId, list);
                }

                if (currentNodeConfig.remarkNullFlag.equals("1") || currentNodeConfig.remarkNullFlag.equals("2")) {
                    contentContainer.setVisibility(View.VISIBLE);

                    // Replacing the watcher leaves only one attached, and it rechecks with the
                    // latest list and configs on every remark edit.
                    contentEditText.removeTextChangedListener(remarkWatcher);
                    remarkWatcher = new SimpleTextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                            super.afterTextChanged(s);
                            updateSubmitEnabled(list, nextNodeConfig, currentNodeConfig);
                        }
                    };
                    contentEditText.addTextChangedListener(remarkWatcher);
                } else {
                    contentContainer.setVisibility(View.GONE);
                }

                // Rechecks right away, because a user change can enable or disable submitting
                // without any text edit.
                updateSubmitEnabled(list, nextNodeConfig, currentNodeConfig);
            }
        });
        setValidityListener(new ValidityListener() {
            @Override
            public void onValidityChanged(boolean enabled) {
                // The validity result only switches the submit button.
                buttonLayout.setSubmitEnabled(enabled);
            }
        });


        buttonLayout.setOnClickBtnListener(new ProcessBtnLayout.OnClickBtnListener() {

            @Override
            public void onSubmitClick(TodoOpenProcess.CurrentNodeConfigBean.ButtonMapListBean data) {

                // Unlike onActionClick, the remark is checked here without trimming, so a remark
                // of only spaces is sent as typed.
                String remark = contentEditText.getText().toString();
                String copyList = copyLayout.getCopyUserList();

                // WF_CopyUserList is written on every press, set to an empty string when nobody is
                // copied, so no stale value stays in dataMap.
                if (!TextUtils.isEmpty(copyList)) {
                    formData.dataMap.put("WF_CopyUserList", copyList);
                } else {
                    formData.dataMap.put("WF_CopyUserList", "");
                }

                if (formData.dataMap.size() == 0) {
                    docParams.put("docXml", "");
                } else {
                    docParams.put("docXml", new Gson().toJson(formData.dataMap));
                }

                //选择的下一节点，可以是多个
                docParams.put("nextNodeid", getNextNodeIds());
                if (!TextUtils.isEmpty(getNextUserList())) {
                    docParams.put("nextUserList", getNextUserList());
                } else {
                    docParams.put("nextUserList", "");
                }

                // The server action comes from the pressed button's actionId.
                docParams.put("actionid", data.actionId);
                if (!TextUtils.isEmpty(remark)) {
                    docParams.put("remark", remark);
                } else {
                    docParams.put("remark", "");
                }

                submitProcess(docParams);
            }

            // Fills docParams the same way as a submit, then either submits directly or first
            // opens a screen for GoToOthers or ReturnToAnyNode.
            @Override
            public void onActionClick(TodoOpenProcess.CurrentNodeConfigBean.ButtonMapListBean data) {
                String remark = contentEditText.getText().toString();
                String copyList = copyLayout.getCopyUserList();

                if (!TextUtils.isEmpty(copyList)) {
                    formData.dataMap.put("WF_CopyUserList", copyList);
                } else {
                    formData.dataMap.put("WF_CopyUserList", "");
                }

                if (formData.dataMap.size() == 0) {
                    docParams.put("docXml", "");
                } else {
                    docParams.put("docXml", new Gson().toJson(formData.dataMap));
                }

                docParams.put("nextNodeid", getNextNodeIds());
                if (!TextUtils.isEmpty(getNextUserList())) {
                    docParams.put("nextUserList", getNextUserList());
                } else {
                    docParams.put("nextUserList", "");
                }

                docParams.put("actionid", data.actionId);
                // A remark of only spaces is sent as an empty string.
                if (!TextUtils.isEmpty(remark.trim())) {
                    docParams.put("remark", remark);
                } else {
                    docParams.put("remark", "");
                }


                if (data.actionId.equals("GoToOthers")) {
                    // Set before leaving this screen so that a later attachment upload names the
                    // document's own unid.
                    goToOthersPending = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("actionid", data.actionId);
                    bundle.putString("actionName", data.actionName);
                    // The reassign screen gets the current node's remarkNullFlag; its result
                    // returns as request code 122.
                    bundle.putString("remarkNullFlag", openProcess.currentNodeConfig.get(0).remarkNullFlag);
                    navigateForResult((Activity) context, AppConstants.PROCESS_ACTION_ROUTE, bundle, 122);
                } else if (data.actionId.equals("ReturnToAnyNode")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("actionid", data.actionId);
                    bundle.putString("actionName", data.actionName);
                    // The return screen gets the current docUnid and node id; its result returns
                    // as request code 123.
                    bundle.putString("docUnid", docParams.get("docUnid"));
                    bundle.putString("currentNodeid", openProcess.currentNodeId);
                    navigateForResult((Activity) context, AppConstants.PROCESS_ACTION_ROUTE, bundle, 123);
                } else {
                    // Any other action is submitted at once with the parameters built above.
                    submitProcess(docParams);
                }


            }
        });


        //快速回复
        quickResponseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen reply returns under request code 120 and replaces the remark text.
                navigateForResult((BaseActivity) context, AppConstants.QUICK_REPLY_ROUTE, null, 120);
            }
        });

        tagLayout.setOnChooseTagListener(new ChooseTagLayout.OnChooseTagListener() {
            @Override
            public void onChooseTag(View view, String model) {
                // Setting the text also fires the remark watcher, if one is attached, so validity
                // is rechecked.
                contentEditText.setText(model);
            }
        });


    }

    /**
     * @return 是否含有附件
     */
    public boolean submitWithAttachments(final String message) {

        //检测是否有附件提交
        //R_S017_B066 本地流程处理上传附件

        if (submitFiles != null && !submitFiles.isEmpty()) {
            // Captures the document id before the upload starts. After a GoToOthers action it is
            // the document's own unid. submitProcess stores the id the server returned under
            // "docUnid" before this runs.
            final String docUnid = goToOthersPending ? unid : docParams.get("docUnid");
            //有附件上传
            //R_S017_B065 附件上传好后,调用接口
            requestService.setStringCallback(new ObjectCallback<String>(String.class) {

                // Once the upload succeeds, the files are linked to the same docUnid through
                // R_S017_B065. Its callback is empty, and the screen closes without waiting for
                // the link to finish.
                @Override
                public void onSuccess(String code, String message, String detail, String reply, Object tag) {

                    if (submitFiles != null && !submitFiles.isEmpty()) {
                        //关联附件
                        requestService.setStringCallback(new ObjectCallback<String>(String.class) {
                            @Override
                            public void onSuccess(String code, String message, String detail, String reply, Object tag) {
                            }
                        }).linkAttachments(baseUrl + "R_S017_B065", docUnid);
                    }

                    // The message shown is this callback's own parameter, which hides the message
                    // passed into submitWithAttachments.
                    showToast(message);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFinish(Object tag) {
                    super.onFinish(tag);
                    // Dismisses the loading dialog that submitProcess left open while the upload
                    // ran.
                    LoadingDialogUtil.dismiss();
                }

                @Override
                public void onFailure(String code, String message, String detail, Object tag) {
                    super.onFailure(code, message, detail, tag);
                    showErrorToast(message);
                    LoadingDialogUtil.dismiss();
                }
            }).uploadAttachments(baseUrl + "R_S017_B066", docUnid, docParams.get("processid"), docParams.get("nextNodeid"), submitFiles);

            // Returning true tells the run callback not to close the screen itself.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Joins the selected node ids with commas. For example, keys A and B give "A,B", and one key A
     * gives "A". HashMap decides the order, and an empty map gives "".
     */
    private String getNextNodeIds() {
        if (selectedUsers.size() > 1) {
            StringBuilder sb = new StringBuilder();

            for (String key : selectedUsers.keySet()) {
                sb.append(key).append(",");
            }

            String result = sb.toString();
            // Drops the trailing comma added after the last key.
            result = result.substring(0, result.length() - 1);
            return result;
        } else {
            StringBuilder sb = new StringBuilder();

            for (String key : selectedUsers.keySet()) {
                sb.append(key);
            }

            return sb.toString();
        }
    }

    /**
     * With one selected node, this returns its users' GH values joined by commas, such as "u1,u2".
     * With several nodes, each user is tagged with its node: N1 holding u1 and u2 plus N2 holding
     * u3 gives "u1$N1,u2$N1,u3$N2".
     */
    private String getNextUserList() {
        StringBuilder sb = new StringBuilder();
        if (selectedUsers.size() == 1) {
            for (Map.Entry<String, List<SubDepartment.ResultDataBean>> entry : selectedUsers.entrySet()) {
                // Nodes whose users are still null or empty add nothing.
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        sb.append(entry.getValue().get(i).GH);
                        if (i != entry.getValue().size() - 1) {
                            sb.append(",");
                        }
                    }
                }
            }
            return sb.toString();
        } else {
            for (Map.Entry<String, List<SubDepartment.ResultDataBean>> entry : selectedUsers.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        sb.append(entry.getValue().get(i).GH);
                        sb.append("$").append(entry.getKey());
                        if (i != entry.getValue().size() - 1) {
                            sb.append(",");
                        }
                    }
                    // Separates this node's users from the next node's; the last comma is cut off
                    // after the loop.
                    sb.append(",");
                }
            }
            String result = sb.toString();
            // Nothing was appended when no node has users, so there is no comma to cut.
            if (result.length() > 0) {
                return result.substring(0, result.length() - 1);
            } else {
                return "";
            }
        }

    }

    @Override
    public void configureTitle(TitleBar titleView) {
        super.configureTitle(titleView);
        titleView.setTitle("流程处理");
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public boolean parseIntent(Intent intent) {
        // Runs before init, so loadProcess receives these ids.
        processId = intent.getStringExtra("processid");
        unid = intent.getStringExtra("unid");
        formData = intent.getParcelableExtra("data");
        baseUrl = intent.getStringExtra("bmpurl");
        submitFiles = (ArrayList<SubmitFileBean>) intent.getSerializableExtra("submitFiles");
        // Seeds docUnid with the intent's unid; a successful run with a base URL may later replace
        // it.
        docParams.put("processid", processId);
        docParams.put("docUnid", unid);
        if (formData != null && formData.dataMap != null && formData.dataMap.containsKey("content")) {
            // Escapes the form content as HTML once at startup; for example "<" becomes "&lt;"
            // before it goes into docXml.
            formData.dataMap.put("content", StringEscapeUtils.escapeHtml3(formData.dataMap.get("content")));
        }
        // Always returns true, even when extras are missing.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mobile_campus_oa_activity_procedure;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so cancelling a picker or action screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //快速回复的页面操作结束,把快速回复的点击的项填入到输入框内
                case 120:
                    // Fills the remark with the chosen quick reply and resets the tag selection.
                    contentEditText.setText(data.getStringExtra("fastReply"));
                    tagLayout.setInitState();
                    break;

                case 121:
                    ArrayList<SubDepartment.ResultDataBean> selectedList = data.getParcelableArrayListExtra("list");
                    // Picked copy-to users are added to the copy area and later read back through
                    // getCopyUserList.
                    copyLayout.addData(selectedList);
                    break;

                case 122:
                    //转办
                    ArrayList<SubDepartment.ResultDataBean> goToOthersUsers = data.getParcelableArrayListExtra("list");
                    String xm = goToOthersUsers.isEmpty() ? "" : goToOthersUsers.get(0).XM;
                    String remark = data.getStringExtra("remark");

                    String nextUserList = "";
                    // Joins the GH values and cuts at the last comma, so users a and b give "a,b"
                    // and an empty list stays "".
                    if (goToOthersUsers.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (SubDepartment.ResultDataBean user : goToOthersUsers) {
                            sb.append(user.GH).append(",");
                        }

                        nextUserList = sb.toString();
                        nextUserList = nextUserList.substring(0, nextUserList.lastIndexOf(","));
                    }

                    formData.dataMap.put("WF_ReassignmentFlag", data.getStringExtra("WF_ReassignmentFlag"));
                    docParams.put("docXml", new Gson().toJson(formData.dataMap));
                    // A reassignment targets users only, so nextNodeid is cleared.
                    docParams.put("nextNodeid", "");
                    docParams.put("actionid", "GoToOthers");
                    docParams.put("nextUserList", nextUserList);
                    // An empty remark from the reassign screen keeps the remark set by
                    // onActionClick.
                    if (!TextUtils.isEmpty(remark)) {
                        docParams.put("remark", remark);
                    }

                    submitProcess(docParams);

                    break;

                case 123:
                    ArrayList<SubDepartment.ResultDataBean> returnToAnyUsers = data.getParcelableArrayListExtra("list");
                    String nextUserName = returnToAnyUsers.isEmpty() ? "" : returnToAnyUsers.get(0).XM;
                    String nextUserId = returnToAnyUsers.isEmpty() ? "" : returnToAnyUsers.get(0).GH;

                    docParams.put("nextNodeid", data.getStringExtra("nextNodeid"));
                    docParams.put("actionid", "ReturnToAnyNode");
                    // Only the first returned user's GH is sent, or an empty string if none came
                    // back.
                    docParams.put("nextUserList", nextUserId);
                    // The return screen's isBackFlag goes into dataMap before docXml is rebuilt.
                    formData.dataMap.put("isBackFlag", data.getStringExtra("isBackFlag"));
                    docParams.put("docXml", new Gson().toJson(formData.dataMap));

                    submitProcess(docParams);
                    break;

                default:
                    // Covers the next-node pickers numbered 1 to n; a code with no registered
                    // callback is ignored.
                    UserPickListener listener = resultCallbacks.get(requestCode);
                    ArrayList<SubDepartment.ResultDataBean> list = data.getParcelableArrayListExtra("list");
                    if (listener != null) {
                        listener.onUsersPicked(list);
                    }
                    break;
            }
        }
    }

    public void addResultCallback(int requestCode, UserPickListener callback) {
        // Registering again under the same request code replaces the earlier callback.
        resultCallbacks.put(requestCode, callback);
    }


    public void setValidityListener(ValidityListener listener) {
        validityListener = listener;
    }

    @Override
    protected void onDestroy() {
        if (requestService != null) {
            // Cancels requests that are still running so their callbacks do not touch views after
            // this screen is gone.
            requestService.cancel();
        }
        super.onDestroy();
    }


    //回调接口设计
    public interface NodeSelectListener {
        /**
         * Called with a row's current picks, its node config and the current node config whenever
         * that row's users change.
         */
        void onNodeSelected(ArrayList<SubDepartment.ResultDataBean> user, TodoOpenProcess.NextNodeConfigBean nextNodeConfig, TodoOpenProcess.CurrentNodeConfigBean currentNodeConfigBean);
    }


    public interface UserPickListener {
        /**
         * Receives the users returned for one request code from the user picker.
         */
        void onUsersPicked(ArrayList<SubDepartment.ResultDataBean> list);
    }


    public interface ValidityListener {
        /**
         * Reports whether submitting is allowed; initListeners uses it to switch the submit
         * button.
         */
        void onValidityChanged(boolean enabled);
    }
}
