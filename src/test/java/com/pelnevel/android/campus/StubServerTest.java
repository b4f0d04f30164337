/*
 * Base for tests that talk to the local OA server. Before each test it signs the user out and
 * starts an OaStubServer loaded from stubs/oa-data.json on the port of the app's oa_server_url,
 * and it stops the server after the test. waitFor lets tests wait for answers that arrive on other
 * threads.
 */
package com.pelnevel.android.campus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelnevel.android.lyyd.report.baseapp.R;
import com.pelnevel.android.lyyd.report.baseapp.work.lifemanager.account.AccountHolder;

import java.net.URI;
import java.util.function.BooleanSupplier;

import oastub.OaStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test against a fresh OA server replacement on the port of the app's setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {
    protected OaStubServer server;

    @Before
    public void startServer() throws Exception {
        // Clears the user first so no user set by an earlier test leaks into this one.
        AccountHolder.setUser(null);
        String url = RuntimeEnvironment.getApplication().getString(R.string.oa_server_url);
        // Takes only the port from the URL; getPort returns -1 when the URL has none.
        server = new OaStubServer("stubs/oa-data.json", URI.create(url).getPort());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as requests answer from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds. Each round idles the main looper, checks the condition, then
        // sleeps 10 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws AssertionError, which ends the loop.
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }
}
