/*
 * Checks HttpRequest's callback sequence against the local server: onStart with the request's tag,
 * then onSuccess or onFailure, then onFinish, and nothing after cancel. recorder turns each
 * callback into a line in calls, and the tests compare those lines in order.
 */
package com.pelnevel.android.campus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.HttpRequest;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.ListCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class HttpRequestTest extends StubServerTest {
    private final List<String> calls = new ArrayList<>();

    private ListCallback<String> recorder() {
        // ListCallback reads the data as a list of the given class. The tag seen in onStart is the
        // endpoint name.
        return new ListCallback<String>(String.class) {
            @Override
            public void onStart(Object tag) {
                calls.add("start " + tag);
            }

            @Override
            public void onSuccess(String code, String message, String detail, ArrayList<String> data, Object tag) {
                calls.add("success " + data);
            }

            @Override
            public void onFailure(String code, String message, String detail, Object tag) {
                calls.add("failure " + code + " " + message);
            }

            @Override
            public void onFinish(Object tag) {
                calls.add("finish");
            }
        };
    }

    @Test
    public void callbacksComeInOrderForSuccessRefusalAndNetworkFailure() throws Exception {
        new HttpRequest().post("quickReplies", Collections.emptyMap(), recorder());
        // Answers come from other threads, so waitFor pumps the looper until onFinish has been
        // recorded.
        waitFor(() -> calls.contains("finish"));
        assertEquals(List.of("start quickReplies", "success [同意, 不同意, 请补充材料, 已阅]", "finish"), calls);

        calls.clear();
        new HttpRequest().post("returnNodes", Collections.singletonMap("docUnid", "X"), recorder());
        waitFor(() -> calls.contains("finish"));
        // A server refusal arrives as onFailure with the server's own code and message, here 1001
        // for the unknown document X.
        assertEquals("failure 1001 文档不存在：X", calls.get(1));

        calls.clear();
        // With the server stopped, the failure carries -3010 and 网络连接失败.
        server.stop();
        new HttpRequest().post("quickReplies", Collections.emptyMap(), recorder());
        waitFor(() -> calls.contains("finish"));
        assertEquals("failure -3010 网络连接失败", calls.get(1));
    }

    @Test
    public void cancelStopsTheCallbacksOfPendingRequests() throws Exception {
        HttpRequest request = new HttpRequest();
        // Posts and cancels while holding the server object's monitor, so any server code that
        // synchronizes on it waits until cancel has run.
        synchronized (server) {
            request.post("quickReplies", Collections.emptyMap(), recorder());
            request.cancel();
        }
        // Gives a late answer time to arrive, then runs the looper so any callback that cancel did
        // not stop would be recorded. Only onStart, sent before cancel, may appear.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start quickReplies"), calls);
    }
}
