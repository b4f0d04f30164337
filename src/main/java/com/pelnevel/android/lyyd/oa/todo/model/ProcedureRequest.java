/*
 * Wraps HttpRequest with the OA calls of a document's process: opening, submitting, quick replies,
 * return nodes and attachments. All the calls share one callback field: a setter stores it and
 * returns this, so a call can chain off it. Each call passes the field's value at that moment to
 * post. Setting another callback leaves calls already made unchanged, but every later call reports
 * to the new one.
 */
package com.pelnevel.android.lyyd.oa.todo.model;

import com.pelnevel.android.lyyd.oa.todo.entity.ReturnToAnyNode;
import com.pelnevel.android.lyyd.oa.todo.entity.RunProcess;
import com.pelnevel.android.lyyd.oa.todo.entity.TodoOpenProcess;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.HttpRequest;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.ListCallback;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.ObjectCallback;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.RequestCallback;
import com.pelnevel.android.lyyd.report.baselibrary.framework.sdk.dao.net.SubmitFileBean;
import com.pelnevel.android.lyyd.report.baselibrary.framework.util.JsonUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The OA server's calls for handling a document. Each call reports to the callback set just
 * before it.
 */
public class ProcedureRequest extends HttpRequest {
    /**
     * Raw because it holds callbacks of different result types, which is why the posts are
     * unchecked; each setter's parameter type is what keeps a caller's result type right.
     */
    @SuppressWarnings("rawtypes")
    private RequestCallback callback;

    /**
     * The setters differ only in the type they accept, and each replaces whatever callback was
     * stored before.
     */
    public ProcedureRequest setOpenProcessCallback(ObjectCallback<TodoOpenProcess> callback) {
        this.callback = callback;
        return this;
    }

    public ProcedureRequest setRunProcessCallback(ObjectCallback<RunProcess> callback) {
        this.callback = callback;
        return this;
    }

    public ProcedureRequest setStringCallback(ObjectCallback<String> callback) {
        this.callback = callback;
        return this;
    }

    public ProcedureRequest setListCallback(ListCallback<String> callback) {
        this.callback = callback;
        return this;
    }

    public ProcedureRequest setTagCallback(ListCallback<String> callback) {
        this.callback = callback;
        return this;
    }

    public ProcedureRequest setReturnNodeCallback(ListCallback<ReturnToAnyNode> callback) {
        this.callback = callback;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void openProcess(String processId, String unid) {
        post("openProcess", params("processid", processId, "unid", unid), callback);
    }

    @SuppressWarnings("unchecked")
    public void runProcess(HashMap<String, String> docParams) {
        // The caller builds the whole parameter map, and it is posted as given.
        post("runProcess", docParams, callback);
    }

    @SuppressWarnings("unchecked")
    public void getQuickReplyTags() {
        // Sends no parameters; the reply is a list of strings.
        post("quickReplies", params(), callback);
    }

    @SuppressWarnings("unchecked")
    public void loadReturnNodes(String docUnid, String currentNodeId) {
        // The keys are sent exactly as written here, including the lower-case id in
        // "currentNodeid".
        post("returnNodes", params("docUnid", docUnid, "currentNodeid", currentNodeId), callback);
    }

    /**
     * Uploads the files for the document; each goes as its name and its Base64 content.
     */
    @SuppressWarnings("unchecked")
    public void uploadAttachments(String url, String docUnid, String processId, String nextNodeId,
                                  ArrayList<SubmitFileBean> files) {
        // Every file is read before anything is sent, so one file that can't be read stops the
        // whole upload and nothing is posted.
        List<Map<String, String>> contents = new ArrayList<>();
        try {
            for (SubmitFileBean file : files) {
                // Each file is read whole into memory and Base64-encoded, which makes it a third
                // larger: a 3 MB file becomes about 4 MB of text.
                contents.add(params("fileName", file.fileName,
                        "content", Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(file.filePath)))));
            }
        } catch (IOException e) {
            // With no post there is no reply, so the failure and the finish are reported here
            // directly, with the url as the tag.
            callback.onFailure("-1", "附件读取失败", e.toString(), url);
            callback.onFinish(url);
            return;
        }
        // The list of name and content maps goes as one JSON string under "files".
        post(url, params("docUnid", docUnid, "processid", processId, "nextNodeid", nextNodeId,
                "files", JsonUtil.toJson(contents)), callback);
    }

    /**
     * Attaches the files uploaded for the document to it.
     */
    @SuppressWarnings("unchecked")
    public void linkAttachments(String url, String docUnid) {
        post(url, params("docUnid", docUnid), callback);
    }
}
