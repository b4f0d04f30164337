/*
 * Tests the settings screen against the local server: the cache size label and clearing, the
 * update check, the disclaimer and about links, and both logout paths. Helpers create cache files
 * of a chosen size, open a fresh SettingActivity, click views and dialog buttons with the main
 * looper idled, and sign a user in through AccountHolder. StubServerTest signs everyone out before
 * each test, so a user must be set before open for the logout button to show.
 */
package com.pelnevel.android.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelnevel.android.lyyd.base.constants.AppConstants;
import com.pelnevel.android.lyyd.base.view.WebViewActivity;
import com.pelnevel.android.lyyd.report.baseapp.work.lifemanager.account.AccountHolder;
import com.pelnevel.android.report.mobile_campus.R;
import com.pelnevel.android.report.mobile_campus.module.my.view.AboutActivity;
import com.pelnevel.android.report.mobile_campus.module.my.view.SettingActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends StubServerTest {

    /**
     * Creates a file named c<kb> of kb times 1024 bytes in the cache folder; setLength sets the
     * size without writing data. Each call adds a file, so sizes add up within a test.
     */
    private static void cacheFile(long kb) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "c" + kb), "rw")) {
            file.setLength(kb * 1024);
        }
    }

    /**
     * Each call builds a new activity, so it reads the cache size and sign-in state as they are at
     * that moment.
     */
    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks, idles so the dialog gets shown, and returns the latest dialog; the cast fails if
     * that is not an AlertDialog.
     */
    private static AlertDialog click(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void signIn(String userId) {
        AccountHolder.User user = new AccountHolder.User();
        user.userId = userId;
        user.userType = "1";
        AccountHolder.setUser(user);
    }

    @Test
    public void openShowsCacheSizeVersionAndNoLogoutWhileSignedOut() throws Exception {
        cacheFile(512);
        SettingActivity activity = open();
        assertEquals("设置", activity.getTitle().toString());
        // 512 KB of files is labelled 512.0KB, and the version label puts V before the version
        // name.
        assertEquals("512.0KB", text(activity, R.id.cachesize));
        assertEquals("V1.0.0", text(activity, R.id.version_name));
        assertEquals(View.GONE, activity.findViewById(R.id.logout_btn).getVisibility());

        signIn("t001");
        // Signing in and opening the screen again shows the logout button.
        assertEquals(View.VISIBLE, open().findViewById(R.id.logout_btn).getVisibility());
    }

    @Test
    public void cacheLabelTurnsToMbOnlyAbove1024Kb() throws Exception {
        // 1024 KB stays in KB. Adding 1536 KB makes 2560 KB, which is above 1024 and shows as 3MB,
        // so 2.5 MB becomes a whole number.
        cacheFile(1024);
        assertEquals("1024.0KB", text(open(), R.id.cachesize));
        cacheFile(1536);
        assertEquals("3MB", text(open(), R.id.cachesize));
    }

    @Test
    public void clearCacheEmptiesTheFolderAfterConfirm() throws Exception {
        cacheFile(2048);
        SettingActivity activity = open();
        AlertDialog dialog = click(activity, R.id.clean_cache);
        assertEquals(activity.getString(R.string.clear_cache_tips), shadowOf(dialog).getMessage().toString());
        // Only the positive button clears the cache; afterwards the folder is empty and the label
        // reads 0.0KB.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, activity.getCacheDir().listFiles().length);
        assertEquals("0.0KB", text(activity, R.id.cachesize));
    }

    @Test
    public void checkUpdateOffersTheNewerVersionAndOpensItsUrl() throws Exception {
        SettingActivity activity = open();
        activity.findViewById(R.id.update).performClick();
        // The version check answers on another thread, so the test waits until its dialog is the
        // latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否更新？", shadowOf(dialog).getTitle().toString());
        // The dialog shows the server's msg, and confirming starts ACTION_VIEW with the server's
        // url.
        assertEquals(server.data.newestVersion.msg, shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.data.newestVersion.url, view.getDataString());
    }

    @Test
    public void checkUpdateOpensNothingForAnInvalidUrl() throws Exception {
        // A url that is not a link must make the positive button start nothing.
        server.data.newestVersion.url = "not a link";
        SettingActivity activity = open();
        activity.findViewById(R.id.update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void checkUpdateToastsWhenUpToDateOrUnreachable() throws Exception {
        // When the server's newest version equals the app's 1.0.0, a toast says the app is
        // current. Once the server is stopped, the toast says the network failed.
        server.data.newestVersion.versionName = "1.0.0";
        SettingActivity activity = open();
        activity.findViewById(R.id.update).performClick();
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        server.stop();
        activity.findViewById(R.id.update).performClick();
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void disclaimerOpensTheBundledPageInTheWebViewScreen() throws Exception {
        SettingActivity activity = open();
        activity.findViewById(R.id.feedback).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The disclaimer uses the WEB_VIEW action, which must resolve to WebViewActivity, with a
        // bundled asset page as the url. The asset must exist, and the page title becomes 免责声明.
        assertEquals(AppConstants.WEB_VIEW, intent.getAction());
        assertEquals(WebViewActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertEquals("file:///android_asset/disclaimer.html", intent.getStringExtra("url"));
        assertTrue(activity.getAssets().open("disclaimer.html").available() > 0);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("免责声明", page.getTitle().toString());
    }

    @Test
    public void aboutOpensTheAboutScreen() {
        SettingActivity activity = open();
        activity.findViewById(R.id.about_app_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void logoutEndsTheSessionThenOpensLogin() throws Exception {
        signIn("t001");
        // Registers t001 as an open session so the test can see the logout request remove it.
        server.sessions.add("t001");
        SettingActivity activity = open();
        press(click(activity, R.id.logout_btn), DialogInterface.BUTTON_POSITIVE);
        // Logout clears the user, empties the server's sessions and then starts the LOGIN action.
        waitFor(() -> AccountHolder.getUser() == null);
        assertTrue(server.sessions.isEmpty());
        assertEquals(AppConstants.LOGIN, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void logoutAndExitFinishesEveryScreenEvenWhenTheServerRefuses() throws Exception {
        // t002 has no session on the server, so the server refuses this logout.
        signIn("t002");
        SettingActivity activity = open();
        // The neutral button logs out and exits. The user is cleared despite the refusal, but the
        // screen finishes only after a delay, which 300 ms of looper time covers.
        press(click(activity, R.id.logout_btn), DialogInterface.BUTTON_NEUTRAL);
        waitFor(() -> AccountHolder.getUser() == null);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
    }
}
