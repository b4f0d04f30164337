/*
 * Helpers the UI tests share. find walks a view tree for a TextView with exact text, and press
 * clicks it with the main looper idled before and after. users builds selectable user entries,
 * processIntent builds the process screen's launch intent, and answer completes a
 * startActivityForResult the activity made. Everything runs on Robolectric's main looper, so each
 * step idles it to let posted work finish.
 */
package com.pelnevel.android.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevel.android.lyyd.base.bean.SubDepartment;
import com.pelnevel.android.lyyd.oa.todo.entity.ProcessFormData;
import com.pelnevel.android.lyyd.oa.todo.view.TodoProcedureActivity;
import com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil.HttpRequest;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Finding and pressing what a screen shows, and answering the screens it opens. */
final class Screens {

    /**
     * Searches depth-first and returns the first match in child order, or null. It does not check
     * visibility, so hidden views match too; buttons are TextViews, so they match by their label.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void press(Activity activity, String text) {
        press(activity.getWindow().getDecorView(), text);
    }

    static void press(View root, String text) {
        // Idling first lets pending layout or posted updates add the view before the search.
        // Idling afterwards runs the effects that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        View view = find(root, text);
        // Fails with the searched text as the message when nothing matches.
        assertNotNull(text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each id becomes GH, with name-<id> as XM and editable set; for example, users("a") gives GH
     * a and XM name-a.
     */
    static ArrayList<SubDepartment.ResultDataBean> users(String... ids) {
        ArrayList<SubDepartment.ResultDataBean> users = new ArrayList<>();
        for (String id : ids) {
            SubDepartment.ResultDataBean user = new SubDepartment.ResultDataBean();
            user.GH = id;
            user.XM = "name-" + id;
            user.isEditable = true;
            users.add(user);
        }
        return users;
    }

    /** The process screen's intent for a document of process P01 of the OA server replacement. */
    static Intent processIntent(String unid) {
        // A title and an HTML content fill the form data passed as the data extra.
        ProcessFormData form = new ProcessFormData();
        form.dataMap.put("title", "请假申请");
        form.dataMap.put("content", "<b>病假</b>");
        // bmpurl is HttpRequest's base URL, so the screen talks to the same server as the requests
        // do.
        return new Intent(RuntimeEnvironment.getApplication(), TodoProcedureActivity.class).putExtra("processid", "P01")
                .putExtra("unid", unid).putExtra("data", form).putExtra("bmpurl", HttpRequest.getBaseUrl());
    }

    /** Checks the screen that the activity opened and answers it with RESULT_OK and the data. */
    static Intent answer(Activity activity, int requestCode, Intent data) {
        // Takes the next recorded startActivityForResult; its request code must match.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, opened.requestCode);
        // Delivers RESULT_OK with data to the activity, then idles so the activity finishes
        // handling it. It returns the opened intent so callers can check its extras.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        return opened.intent;
    }
}
