package com.pelnevel.android.campus;

import static com.pelnevel.android.campus.Screens.answer;
import static com.pelnevel.android.campus.Screens.find;
import static com.pelnevel.android.campus.Screens.press;
import static com.pelnevel.android.campus.Screens.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelnevel.android.lyyd.base.constants.AppConstants;
import com.pelnevel.android.lyyd.oa.R;
import com.pelnevel.android.lyyd.oa.todo.view.TodoProcedureActivity;
import com.pelnevel.android.lyyd.oa.todo.view.TodoProcedureOtherActivity;
import com.pelnevel.android.lyyd.report.baselibrary.framework.sdk.dao.net.SubmitFileBean;
import com.pelnevel.android.lyyd.report.baselibrary.framework.widget.MultiStateView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import oastub.OaStubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TodoProcedureActivityTest extends StubServerTest {

    /**
     * The screen of the current test; start replaces it, so a test that opens twice works on the
     * second screen from then on.
     */
    private TodoProcedureActivity activity;

    /**
     * The "submitFiles" extra is null when a test has no attachment. setup() runs the lifecycle up
     * to resume, but this does not wait for the load to finish.
     */
    private TodoProcedureActivity start(String unid, ArrayList<SubmitFileBean> files) {
        Intent intent = Screens.processIntent(unid).putExtra("submitFiles", files);
        activity = Robolectric.buildActivity(TodoProcedureActivity.class, intent).setup().get();
        return activity;
    }

    /**
     * Loading, content, error and network error are told apart only by this value.
     */
    private int state() {
        return ((MultiStateView) activity.findViewById(R.id.common_multi_state_view)).getViewState();
    }

    /**
     * Waits both for the content state and for a view reading "同意", so that tests act only once
     * the page is bound.
     */
    private void open(String unid, ArrayList<SubmitFileBean> files) throws Exception {
        start(unid, files);
        waitFor(() -> state() == MultiStateView.VIEW_STATE_CONTENT && find(activity.getWindow().getDecorView(), "同意") != null);
    }

    /**
     * For DOC001 the tests rely on child 0 being N3 and child 1 being N4.
     */
    private View node(int index) {
        return ((LinearLayout) activity.findViewById(R.id.layoutContainer)).getChildAt(index);
    }

    private CheckBox gateway(int index) {
        return node(index).findViewById(R.id.radio_procedure_campus);
    }

    /**
     * The search is limited to processBtnLayout, so the same label elsewhere on the screen is not
     * matched.
     */
    private boolean enabled(String button) {
        return find(activity.findViewById(R.id.processBtnLayout), button).isEnabled();
    }

    /**
     * Each node's add link uses request code index + 1, so node 0 is answered on 1 and node 1 on
     * 2. The ids are passed as given, duplicates included.
     */
    private void pickNodeUsers(int index, String... ids) {
        press(node(index), "+ 添加");
        answer(activity, index + 1, new Intent().putParcelableArrayListExtra("list", users(ids)));
    }

    /**
     * Returns entry 0 of DOC001's flow, so it is only meaningful for a test whose single
     * submission is on DOC001.
     */
    private OaStubServer.FlowEntry submitAndWait(String button) throws Exception {
        press(activity, button);
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return server.data.documents.get("DOC001").flow.get(0);
    }

    @Test
    public void openBindsTheCurrentNodeConfigAfterLoading() throws Exception {
        // The server's handlers answer each call inside synchronized on the server object. Holding
        // its monitor here therefore keeps the load pending, and the loading state can be seen.
        // Once the monitor is released, the load completes.
        synchronized (server) {
            start("DOC001", null);
            assertEquals(MultiStateView.VIEW_STATE_LOADING, state());
        }
        waitFor(() -> state() == MultiStateView.VIEW_STATE_CONTENT);
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.layoutContainer)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.copyViewLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutContentContainer).getVisibility());
        assertEquals("流程处理", activity.getTitle().toString());
    }

    @Test
    public void aFinishedDocumentOpensWithNoNodesAndNoCopy() throws Exception {
        // An empty node marks a finished document. openProcess then answers with empty config
        // lists, so the screen gets no next nodes and no copy section.
        server.data.documents.get("DOC002").node = "";
        start("DOC002", null);
        waitFor(() -> state() == MultiStateView.VIEW_STATE_CONTENT);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutNext).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.copyViewLayout).getVisibility());
    }

    @Test
    public void aLoneNextNodeIsPreselectedAndDisabled() throws Exception {
        // DOC002's node has a single next node, so it comes checked and cannot be unchecked.
        // Submit is on without picking anyone.
        open("DOC002", null);
        assertTrue(gateway(0).isChecked());
        assertFalse(gateway(0).isEnabled());
        assertTrue(enabled("提交"));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutContentContainer).getVisibility());
    }

    @Test
    public void aRefusedDocumentShowsTheErrorStateAndAnUnreachableServerTheNetworkError() throws Exception {
        // "NOPE" is not in the data, so the server refuses with code 1001. The screen toasts that
        // message and shows the error state.
        start("NOPE", null);
        waitFor(() -> state() == MultiStateView.VIEW_STATE_ERROR);
        assertEquals("文档不存在：NOPE", ShadowToast.getTextOfLatestToast());
        // Once nothing listens, the load fails at the connection, and the screen shows the network
        // error state rather than the refusal state.
        server.stop();
        start("DOC001", null);
        waitFor(() -> state() == MultiStateView.VIEW_STATE_NETWORK_ERROR);
    }

    @Test
    public void tagsAndQuickRepliesFillTheRemark() throws Exception {
        open("DOC001", null);
        EditText remark = activity.findViewById(R.id.procedure_content);
        // Pressing a tag copies its text into the remark.
        press(activity, "请补充材料");
        assertEquals("请补充材料", remark.getText().toString());
        press(activity, "更多");
        // "更多" opens the quick-reply screen on request code 120, and the returned intent is the
        // one it started. The "fastReply" value replaces the remark rather than adding to it.
        Intent opened = answer(activity, 120, new Intent().putExtra("fastReply", "已阅"));
        assertEquals(AppConstants.QUICK_REPLY_ROUTE, opened.getAction());
        assertEquals("已阅", remark.getText().toString());
    }

    @Test
    public void submitSendsTheChosenNodeAndItsUsers() throws Exception {
        open("DOC001", null);
        // Copy recipients are picked on request code 121. They reach the server as WF_CopyUserList
        // inside docXml.
        press(activity.findViewById(R.id.copyViewLayout), "+ 添加");
        answer(activity, 121, new Intent().putParcelableArrayListExtra("list", users("t001")));
        gateway(0).performClick();
        ((EditText) activity.findViewById(R.id.procedure_content)).setText("同意");
        OaStubServer.FlowEntry entry = submitAndWait("提交");
        // With one node chosen, nextUserList is plain ids without a "$node" suffix. t003 is N3's
        // preset user and was never picked by the test.
        assertEquals("N3", entry.nextNodeid);
        assertEquals("t003", entry.nextUserList);
        assertEquals("同意", entry.remark);
        assertTrue(entry.docXml, entry.docXml.contains("\"WF_CopyUserList\":\"t001\""));
        assertTrue(entry.docXml, entry.docXml.contains("\"content\":\"\\u0026lt;b\\u0026gt;病假\\u0026lt;/b\\u0026gt;\""));
        // The server moves the document to the first chosen node, and the toast carries its "已提交到"
        // message with that node's name.
        assertEquals("N3", server.data.documents.get("DOC001").node);
        assertEquals("已提交到学院审批", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void severalNodesTagEachUserWithItsNodeAfterDeDuplication() throws Exception {
        open("DOC001", null);
        gateway(0).performClick();
        gateway(1).performClick();
        // The node's list shows all three picks, duplicate included. The submitted list below is
        // compared as a set, so it checks which user$node pairs go out, not how often each
        // appears.
        pickNodeUsers(1, "t004", "t002", "t004");
        assertEquals(3, ((android.support.v7.widget.RecyclerView) node(1).findViewById(R.id.campus_recycler)).getAdapter().getItemCount());
        OaStubServer.FlowEntry entry = submitAndWait("提交");
        // With two nodes chosen, each user is sent as "user$node". t003$N3 comes from N3's preset
        // user.
        assertEquals(new HashSet<>(Arrays.asList("N3", "N4")), new HashSet<>(Arrays.asList(entry.nextNodeid.split(","))));
        assertEquals(new HashSet<>(Arrays.asList("t003$N3", "t004$N4", "t002$N4")),
                new HashSet<>(Arrays.asList(entry.nextUserList.split(","))));
    }

    @Test
    public void submitIsEnabledByTheRemarkNullFlagRules() throws Exception {
        // "1": a node that needs users has none picked yet
        open("DOC001", null);
        // N4 has no preset users, so choosing it turns submit off, while transfer is unaffected.
        gateway(1).performClick();
        assertFalse(enabled("提交"));
        assertTrue(enabled("转办"));
        pickNodeUsers(1, "t004", "t002", "t001");
        assertTrue(enabled("提交"));
        // Removing one of three picks leaves users in place, so submit stays on.
        press(node(1), "name-t004 ×");
        assertTrue(enabled("提交"));
        View deleteAll = node(1).findViewById(R.id.imgDelete);
        assertEquals(View.GONE, deleteAll.getVisibility());
        pickNodeUsers(1, "t004", "t002", "t001");
        // performClick runs the listener regardless of visibility. Clearing every pick turns
        // submit off again.
        deleteAll.performClick();
        assertFalse(enabled("提交"));

        // "2": the remark is required as well
        server.data.processes.get("P01").nodes.get("N2").remarkNullFlag = "2";
        open("DOC001", null);
        gateway(0).performClick();
        assertFalse(enabled("提交"));
        ((EditText) activity.findViewById(R.id.procedure_content)).setText("同意");
        assertTrue(enabled("提交"));

        // any other value: users that must be picked are missing
        server.data.processes.get("P01").nodes.get("N1").next.get(0).users.clear();
        open("DOC002", null);
        assertFalse(enabled("提交"));
    }

    @Test
    public void aRefusedSubmitIsToastedAndTheButtonsComeBack() throws Exception {
        open("DOC002", null);
        // Removing the document after loading makes runProcess refuse with 1001. The screen toasts
        // the message, stays open and re-enables its buttons.
        server.data.documents.remove("DOC002");
        press(activity, "提交");
        waitFor(() -> "文档不存在：DOC002".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(enabled("提交"));
    }

    @Test
    public void aTransferOrReturnWithNoUsersIsRefusedByTheServer() throws Exception {
        open("DOC001", null);
        press(activity, "转办");
        // An empty list is still sent; the server refuses a transfer or a return without users
        // (code 1005) and each message is toasted.
        answer(activity, 122, new Intent().putParcelableArrayListExtra("list", new ArrayList<>()));
        waitFor(() -> "请选择转交用户".equals(ShadowToast.getTextOfLatestToast()));
        press(activity, "回退");
        answer(activity, 123, new Intent().putParcelableArrayListExtra("list", new ArrayList<>()).putExtra("nextNodeid", "N1"));
        waitFor(() -> "请选择回退用户".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    private ArrayList<SubmitFileBean> attachment() throws Exception {
        // The bean's fileName, not the temporary path, is the key the server stores the file
        // under.
        File file = File.createTempFile("leave", ".txt");
        Files.write(file.toPath(), "病假条".getBytes("UTF-8"));
        SubmitFileBean bean = new SubmitFileBean();
        bean.fileName = "病假条.txt";
        bean.filePath = file.getPath();
        return new ArrayList<>(Arrays.asList(bean));
    }

    @Test
    public void attachmentsAreUploadedAndLinkedAfterTheSubmit() throws Exception {
        open("DOC001", attachment());
        gateway(0).performClick();
        submitAndWait("提交");
        // The server keeps uploaded files apart until the link call copies them into attachments.
        // That happens after the screen finishes, hence the wait.
        waitFor(() -> server.data.documents.get("DOC001").attachments.containsKey("病假条.txt"));
    }

    @Test
    public void transferSubmitsTheOtherScreensUsersWithAttachmentsOnTheDocument() throws Exception {
        open("DOC001", attachment());
        press(activity, "转办");
        Intent result = new Intent().putParcelableArrayListExtra("list", users("t004"))
                .putExtra("WF_ReassignmentFlag", "2").putExtra("remark", "请协助");
        // The transfer screen is requested on code 122 and receives the current node's
        // remarkNullFlag ("1" for N2).
        Intent opened = answer(activity, 122, result);
        assertEquals(TodoProcedureOtherActivity.class.getName(),
                activity.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        assertEquals("1", opened.getStringExtra("remarkNullFlag"));
        // The transfer screen's users and remark go out unchanged, while WF_ReassignmentFlag
        // travels inside docXml.
        OaStubServer.FlowEntry entry = submitAndWait("转办");
        assertEquals("GoToOthers", entry.action);
        assertEquals("t004", entry.nextUserList);
        assertEquals("请协助", entry.remark);
        assertTrue(entry.docXml.contains("\"WF_ReassignmentFlag\":\"2\""));
        waitFor(() -> server.data.documents.get("DOC001").attachments.containsKey("病假条.txt"));
    }

    @Test
    public void returnSubmitsTheChosenNodeAndUser() throws Exception {
        open("DOC001", null);
        press(activity, "回退");
        Intent result = new Intent().putParcelableArrayListExtra("list", users("s001"))
                .putExtra("nextNodeid", "N1").putExtra("isBackFlag", "2");
        // The return screen is requested on code 123 with the document and its current node, which
        // it needs in order to ask for the nodes passed.
        Intent opened = answer(activity, 123, result);
        assertEquals("DOC001", opened.getStringExtra("docUnid"));
        assertEquals("N2", opened.getStringExtra("currentNodeid"));
        OaStubServer.FlowEntry entry = submitAndWait("回退");
        assertEquals("ReturnToAnyNode", entry.action);
        assertTrue(entry.docXml.contains("\"isBackFlag\":\"2\""));
        // The server cuts the passed list back to before N1, moves the document there and hands it
        // to the returned user.
        assertEquals("N1", server.data.documents.get("DOC001").node);
        assertEquals(Arrays.asList("s001"), server.data.documents.get("DOC001").users);
    }
}
