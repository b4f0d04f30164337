package com.pelnevel.android.campus;

import static com.pelnevel.android.campus.Screens.answer;
import static com.pelnevel.android.campus.Screens.find;
import static com.pelnevel.android.campus.Screens.press;
import static com.pelnevel.android.campus.Screens.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pelnevel.android.lyyd.base.constants.AppConstants;
import com.pelnevel.android.lyyd.oa.R;
import com.pelnevel.android.lyyd.oa.todo.view.TodoProcedureOtherActivity;
import com.pelnevel.android.lyyd.oa.todo.widget.OARadioGroupLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TodoProcedureOtherActivityTest extends StubServerTest {

    private TodoProcedureOtherActivity activity;

    /**
     * Extras come as name, value pairs, so the count must be even.
     */
    private void open(String... extras) throws Exception {
        Intent intent = new Intent(AppConstants.PROCESS_ACTION_ROUTE);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        activity = Robolectric.buildActivity(TodoProcedureOtherActivity.class, intent).setup().get();
    }

    private void transfer(String remarkNullFlag) throws Exception {
        open("actionid", "GoToOthers", "actionName", "转办", "remarkNullFlag", remarkNullFlag);
        waitFor(() -> find(activity.getWindow().getDecorView(), "已阅") != null);
    }

    /**
     * The close of the latest dialog is taken as the end of the node load.
     */
    private void returnTo(String currentNodeId) throws Exception {
        open("actionid", "ReturnToAnyNode", "actionName", "回退", "docUnid", "DOC001", "currentNodeid", currentNodeId);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Users picked on request code 100 add up across calls: picking t003 and then t004 returns
     * both.
     */
    private void pickUsers(String... ids) {
        press(activity.findViewById(R.id.copyViewLayout), "+ 添加");
        answer(activity, 100, new Intent().putParcelableArrayListExtra("list", users(ids)));
    }

    private void confirmRefused(String toast) {
        press(activity, "确定");
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private Intent confirm() {
        press(activity, "确定");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void transferReturnsTheUsersTheOptionAndTheRemark() throws Exception {
        transfer("1");
        assertEquals("转办", activity.getTitle().toString());
        OARadioGroupLayout options = activity.findViewById(R.id.oaRadioGroupLayout);
        // The first option is checked on opening. Pressing "转发后需要返回" below makes
        // WF_ReassignmentFlag "2" in the result.
        assertTrue(((RadioButton) options.getRadioGroup().getChildAt(0)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutContentContainer).getVisibility());
        press(activity, "转发后需要返回");
        press(activity, "请补充材料");
        press(activity, "更多");
        // The quick reply replaces the tag text just pressed, so the remark comes back as "已阅"
        // alone.
        answer(activity, 120, new Intent().putExtra("fastReply", "已阅"));
        pickUsers("t003");
        pickUsers("t004");
        Intent result = confirm();
        assertEquals(users("t003", "t004"), result.getParcelableArrayListExtra("list"));
        assertEquals("2", result.getStringExtra("WF_ReassignmentFlag"));
        assertEquals("已阅", result.getStringExtra("remark"));
    }

    @Test
    public void transferChecksTheUserAndTheRequiredRemark() throws Exception {
        transfer("2");
        // With flag "2" the user is checked first and the remark second, each with its own toast.
        confirmRefused("请选择回退用户");
        pickUsers("t004");
        confirmRefused("请填写处理意见");
        ((EditText) activity.findViewById(R.id.procedure_content)).setText("请协助");
        assertEquals("请协助", confirm().getStringExtra("remark"));
    }

    @Test
    public void theRemarkBoxIsHiddenForAnEmptyFlagOrThree() throws Exception {
        // A flag of "3" or "" hides the remark box. Each transfer call builds a fresh screen.
        transfer("3");
        assertEquals(View.GONE, activity.findViewById(R.id.layoutContentContainer).getVisibility());
        transfer("");
        assertEquals(View.GONE, activity.findViewById(R.id.layoutContentContainer).getVisibility());
    }

    @Test
    public void returnOffersTheNodesPassedAndChecksNodeThenUser() throws Exception {
        // N2 is DOC001's current node, so the server answers with the nodes the document passed.
        returnTo("N2");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.oaRadioGroupLayout1).getVisibility());
        confirmRefused("请选择回退环节");
        // "提交申请" is the option for N1, which comes back as nextNodeid. "用户修改后直接提交给我" sets
        // isBackFlag to "2".
        press(activity, "提交申请");
        confirmRefused("请选择回退用户");
        press(activity, "用户修改后直接提交给我");
        pickUsers("s001");
        Intent result = confirm();
        assertEquals("N1", result.getStringExtra("nextNodeid"));
        assertEquals("2", result.getStringExtra("isBackFlag"));
        assertEquals(1, result.getParcelableArrayListExtra("list").size());
    }

    @Test
    public void aRefusedReturnToastsItsMessage() throws Exception {
        // N9 is not DOC001's current node, so returnNodes refuses with code 1002 and no node
        // options are shown.
        returnTo("N9");
        assertEquals("环节不存在：N9", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.oaRadioGroupLayout1).getVisibility());
    }

    @Test
    public void cancelFinishesWithNoResult() throws Exception {
        transfer("1");
        press(activity, "取消");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
