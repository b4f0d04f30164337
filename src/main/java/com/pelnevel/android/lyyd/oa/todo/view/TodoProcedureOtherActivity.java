/*
 * Collects input for one of two workflow actions chosen by the "actionid" extra: handing the
 * document to other users ("GoToOthers") or returning it to an earlier node. It passes the input
 * back as an activity result. parseIntent stores the extras that init and confirm read, so it must
 * run first. Radio options write reassignFlag, nextNodeId or backFlag when clicked. Users come
 * from a picker launched with request code 100, and the remark comes from a quick-reply screen
 * (code 120) or a tag. Confirm validates per action, returns the fields with RESULT_OK and
 * finishes.
 */
package com.pelnevel.android.lyyd.oa.todo.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnevel.android.lyyd.base.base.BaseActivityEx;
import com.pelnevel.android.lyyd.base.bean.SubDepartment;
import com.pelnevel.android.lyyd.base.constants.AppConstants;
import com.pelnevel.android.lyyd.oa.R;
import com.pelnevel.android.lyyd.oa.todo.adapter.SelectedUserAdapter;
import com.pelnevel.android.lyyd.oa.todo.entity.ReturnToAnyNode;
import com.pelnevel.android.lyyd.oa.todo.model.ProcedureRequest;
import com.pelnevel.android.lyyd.oa.todo.widget.ChooseTagLayout;
import com.pelnevel.android.lyyd.oa.todo.widget.CopyViewLayout;
import com.pelnevel.android.lyyd.oa.todo.widget.OARadioGroupLayout;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.ListCallback;
import com.pelnevel.android.lyyd.report.baselibrary.framework.common.activity.BaseActivity;
import com.pelnevel.android.lyyd.report.baselibrary.framework.common.activity.TitleBar;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.DisplayUtil;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.LoadingDialogUtil;

import java.util.ArrayList;

public class TodoProcedureOtherActivity extends BaseActivityEx {

    private TextView cancelButton;
    private TextView confirmButton;
    private TextView quickResponseView;

    private CopyViewLayout copyViewLayout;
    // 回退环节或转交其他用户
    private OARadioGroupLayout returnNodeGroup;
    // 是否需要用户再次提交审批  or  用户修改后直接提交给我
    private OARadioGroupLayout userChoiceGroup;
    // 处理意见标志：为空或3时不显示输入框，2时必填
    public String remarkRequiredFlag;
    private LinearLayout contentContainer;
    private ChooseTagLayout tagLayout;

    private ProcedureRequest procedureRequest;
    private EditText remarkEditText;

    /**
     * docUnid and currentNodeId are the two keys of the return-node request.
     */
    private String docUnid;
    /**
     * Set only by tapping a return-node option; confirm refuses a return while it is empty.
     */
    private String nextNodeId;
    private String currentNodeId;
    /**
     * "1" or "2" from the user-choice options. It defaults to "1" once return nodes load and stays
     * null if that load fails.
     */
    private String backFlag;
    /**
     * "1" for the first forwarding option and "2" for the second; init defaults it to "1" on the
     * GoToOthers path.
     */
    private String reassignFlag;
    private String actionName;
    private String actionId;
    /**
     * Null until the picker returns at least once; after that it holds the adapter's whole list.
     */
    private ArrayList<SubDepartment.ResultDataBean> selectedUsers;

    @Override
    protected int getLayoutId() {
        return R.layout.mobile_campus_oa_activity_procedure_other;
    }

    @Override
    public boolean parseIntent(Intent intent) {
        docUnid = intent.getStringExtra("docUnid");
        currentNodeId = intent.getStringExtra("currentNodeid");
        actionId = intent.getStringExtra("actionid");
        actionName = intent.getStringExtra("actionName");
        // The "remarkNullFlag" extra drives the remark box: empty or "3" hides it, "2" makes it
        // required on confirm, and any other value shows it as optional.
        remarkRequiredFlag = intent.getStringExtra("remarkNullFlag");
        return true;
    }


    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void init() {

        copyViewLayout = findViewById(R.id.copyViewLayout);
        returnNodeGroup = findViewById(R.id.oaRadioGroupLayout);
        userChoiceGroup = findViewById(R.id.oaRadioGroupLayout1);
        cancelButton = findViewById(R.id.tvCancel);
        confirmButton = findViewById(R.id.tvConfirm);
        tagLayout = findView(R.id.procedure_taglayout);
        quickResponseView = findView(R.id.procedure_more_quickresponse);
        remarkEditText = findView(R.id.procedure_content);
        contentContainer = findView(R.id.layoutContentContainer);
        // One ProcedureRequest serves both the tag request and the return-node request; each gets
        // its own callback set just before its call.
        procedureRequest = new ProcedureRequest();

        // 默认隐藏用户修改选项，根据回退环节的接口去判断是否显示
        userChoiceGroup.setVisibility(View.GONE);
        // Any actionid other than "GoToOthers" takes the return path here, though confirm only
        // acts on "ReturnToAnyNode".
        if (actionId.equals("GoToOthers")) {
            if (TextUtils.isEmpty(remarkRequiredFlag) || remarkRequiredFlag.equals("3")) {
                // 不需要填写处理意见
                contentContainer.setVisibility(View.GONE);
            } else {
                // 需要填写处理意见
                contentContainer.setVisibility(View.VISIBLE);
            }
            copyViewLayout.setTitleText("转交其他用户");
            copyViewLayout.setVisibility(View.VISIBLE);
            final ArrayList<String> options = new ArrayList<>();
            options.add("转发后不需要返回");
            options.add("转发后需要返回");
            // Options are built by position, so list order fixes the flag values: index 0 stores
            // "1", index 1 stores "2".
            returnNodeGroup.setData("选项", options, new OARadioGroupLayout.OnRadioItemCreateListener() {
                @Override
                public View createItemView(int position) {
                    return createReassignOption(position, options);
                }
            });
            ((RadioButton) returnNodeGroup.getRadioGroup().getChildAt(0)).setChecked(true);
            // setChecked does not fire the option's click listener, so the flag matching the
            // checked first option is set by hand.
            reassignFlag = "1";
            // Quick-reply tags are loaded only on this path, the only one that can show the remark
            // box.
            loadTagData();
        } else {
            // 回退环节，隐藏处理意见
            contentContainer.setVisibility(View.GONE);
            copyViewLayout.setTitleText("回退用户");
            copyViewLayout.setVisibility(View.VISIBLE);
            // The return-node options come from the server, so the group stays empty until
            // onSuccess runs.
            loadReturnNodes();

        }
    }

    private void loadTagData() {
        procedureRequest.setTagCallback(new ListCallback<String>(String.class) {
            @Override
            public void onSuccess(String code, String message, String detail, ArrayList<String> resultList, Object tag) {
                // The returned tags become the tappable choices that fill the remark.
                tagLayout.setData(resultList);
            }
        }).getQuickReplyTags();
    }


    /**
     * A loading dialog covers the request from onStart to onFinish, and a failure shows the server
     * message as a toast.
     */
    private void loadReturnNodes() {
        procedureRequest.setReturnNodeCallback(new ListCallback<ReturnToAnyNode>(ReturnToAnyNode.class) {

            @Override
            public void onSuccess(String code, String message, String detail, ArrayList<ReturnToAnyNode> nodes, Object tag) {
                // Node options get no default selection, so the user must tap one before
                // nextNodeId is set.
                returnNodeGroup.setData("回退环节", nodes, new OARadioGroupLayout.OnRadioItemCreateListener() {
                    @Override
                    public View createItemView(int position) {
                        return createReturnNodeOption(position, nodes);
                    }
                });
                final ArrayList<String> backFlagOptions = new ArrayList<>();
                backFlagOptions.add("需要用户再次提交审批");
                backFlagOptions.add("用户修改后直接提交给我");
                // The same positional mapping as the forwarding options: first option "1", second
                // "2".
                userChoiceGroup.setData("选项", backFlagOptions, new OARadioGroupLayout.OnRadioItemCreateListener() {
                    @Override
                    public View createItemView(int position) {
                        return createBackFlagOption(position, backFlagOptions);
                    }
                });
                ((RadioButton) userChoiceGroup.getRadioGroup().getChildAt(0)).setChecked(true);
                backFlag = "1";
                // The user-choice group becomes visible only after a successful load.
                userChoiceGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String code, String message, String detail, Object tag) {
                // The base callback's failure handling runs before the toast.
                super.onFailure(code, message, detail, tag);
                TodoProcedureOtherActivity.this.showToast(message);
            }

            @Override
            public void onFinish(Object tag) {
                super.onFinish(tag);
                LoadingDialogUtil.dismiss();
            }

            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
                LoadingDialogUtil.show(context, false);
            }
        }).loadReturnNodes(docUnid, currentNodeId);
    }

    /**
     * Each option stores its 1-based index, so tapping the second option sets backFlag to "2".
     */
    private View createBackFlagOption(final int position, final ArrayList<String> list) {
        RadioButton button = new RadioButton(context);
        button.setButtonDrawable(R.drawable.mobile_campus_oa_todoitem_procedure_bg);
        button.setText(list.get(position));
        button.setTextSize(17);
        // 12 dp converted to pixels for the screen density and applied on all four sides.
        int dp = DisplayUtil.dip2px(context, 12);
        button.setPadding(dp, dp, dp, dp);
        button.setTextColor(getResources().getColor(R.color.common_color_1));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFlag = (position + 1) + "";
            }
        });
        return button;
    }

    @NonNull
    private View createReturnNodeOption(final int position, final ArrayList<ReturnToAnyNode> nodes) {
        RadioButton button = new RadioButton(context);
        button.setButtonDrawable(R.drawable.mobile_campus_oa_todoitem_procedure_bg);
        button.setText(nodes.get(position).NODENAME);
        button.setTextSize(17);
        int dp = DisplayUtil.dip2px(context, 12);
        button.setPadding(dp, dp, dp, dp);
        button.setTextColor(getResources().getColor(R.color.common_color_1));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextNodeId = nodes.get(position).NODEID;
            }
        });
        return button;
    }

    /**
     * Built like the other option builders; a tap writes reassignFlag instead.
     */
    private View createReassignOption(final int position, final ArrayList<String> list) {
        RadioButton button = new RadioButton(context);
        button.setButtonDrawable(R.drawable.mobile_campus_oa_todoitem_procedure_bg);
        button.setText(list.get(position));
        button.setTextSize(17);
        int dp = DisplayUtil.dip2px(context, 12);
        button.setPadding(dp, dp, dp, dp);
        button.setTextColor(getResources().getColor(R.color.common_color_1));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the 1-based position, matching the "1" default set in init.
                reassignFlag = (position + 1) + "";
            }
        });
        return button;
    }


    @Override
    public void initListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An actionId matching neither case sets no result, so finish hands the caller
                // Android's default canceled result.
                switch (actionId) {
                    case "GoToOthers":
                        // Confirm is refused while the user layout's adapter reports exactly one
                        // item. After that, a remark is demanded only when the flag is "2".
                        if (copyViewLayout.getAdapter().getItemCount() == 1) {
                            showToast("请选择回退用户");
                            return;
                        } else if (!TextUtils.isEmpty(remarkRequiredFlag)
                                && remarkRequiredFlag.equals("2")
                                && TextUtils.isEmpty(remarkEditText.getText().toString())) {
                            showToast("请填写处理意见");
                            return;
                        }
                        Intent intentTransfer = new Intent();
                        intentTransfer.putParcelableArrayListExtra("list", selectedUsers);
                        intentTransfer.putExtra("WF_ReassignmentFlag", reassignFlag);
                        // The remark is sent even when its box is hidden, carrying whatever text
                        // the field holds.
                        intentTransfer.putExtra("remark", remarkEditText.getText().toString());
                        TodoProcedureOtherActivity.this.setResult(RESULT_OK, intentTransfer);
                        break;
                    case "ReturnToAnyNode":
                        // The node check runs before the user check, so a missing node is reported
                        // first.
                        if (TextUtils.isEmpty(nextNodeId)) {
                            showToast("请选择回退环节");
                            return;
                        } else if (copyViewLayout.getAdapter().getItemCount() == 1) {
                            showToast("请选择回退用户");
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("list", selectedUsers);
                        intent.putExtra("nextNodeid", nextNodeId);
                        intent.putExtra("isBackFlag", backFlag);
                        TodoProcedureOtherActivity.this.setResult(RESULT_OK, intent);
                        break;
                }
                // Reached only after a case breaks; each failed check returns early and keeps the
                // screen open.
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        copyViewLayout.setOnAddClickListener(new SelectedUserAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                // 打开选人页面
                Bundle bundle = new Bundle();
                bundle.putString("bmdm", "");
                bundle.putString("mode", "multiUserPicker");
                bundle.putString("routeName", AppConstants.PICKER_ROUTE_NAME);
                // Request code 100 matches the user branch in onActivityResult.
                navigateForResult((Activity) context, AppConstants.USER_PICKER_ROUTE,
                        bundle, 100);
            }
        });
        quickResponseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 120 matches the quick-reply branch; no extras are sent.
                navigateForResult((BaseActivity) context, AppConstants.QUICK_REPLY_ROUTE,
                        null, 120);
            }
        });
        tagLayout.setOnChooseTagListener(new ChooseTagLayout.OnChooseTagListener() {
            @Override
            public void onChooseTag(View child, String tag) {
                // A chosen tag replaces the whole remark text rather than appending to it.
                remarkEditText.setText(tag);
            }
        });
    }

    @Override
    public void configureTitle(TitleBar titleBar) {
        super.configureTitle(titleBar);
        // The title is the "actionName" extra read in parseIntent.
        titleBar.setTitle(actionName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns other than RESULT_OK from either screen are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // selectedUsers is every user that the layout shows. That list is what confirm
                    // sends back.
                    copyViewLayout.addData(data.getParcelableArrayListExtra("list"));
                    selectedUsers = copyViewLayout.getAdapter().getData();
                    break;
                case 120:
                    // The quick reply overwrites whatever remark was typed or chosen from a tag.
                    remarkEditText.setText(data.getStringExtra("fastReply"));
                    // 清空选中的标签
                    tagLayout.setInitState();
                    break;
            }
        }
    }

}
