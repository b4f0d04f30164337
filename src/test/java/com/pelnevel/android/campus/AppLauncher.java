/*
 * Opens one real app screen against the local test server, lets it run, then saves a picture of it
 * and prints its visible texts. launch picks the intent from the screen system property and builds
 * that activity through Robolectric. It then pumps the main looper so that answers arriving on
 * other threads get delivered. Finally it draws the decor view to a bitmap and walks the view tree
 * with printTexts.
 */
package com.pelnevel.android.campus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host here: the OA server replacement, then one screen from its real intent
 * (-Dscreen=setting, the launcher's, or -Dscreen=process, document DOC001), run for a while. Writes
 * what the screen shows to target/&lt;screen&gt;.png and prints its texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends StubServerTest {

    @Test
    public void launch() throws Exception {
        // Any value other than process, including the default setting, uses the launcher intent.
        String screen = System.getProperty("screen", "setting");
        Context app = RuntimeEnvironment.getApplication();
        Intent intent;
        if (screen.equals("process")) {
            intent = Screens.processIntent("DOC001");
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Runs for about two seconds in 20 ms steps: idle runs queued main-thread work, and the
        // sleep gives background requests time to answer.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        // Sizes the bitmap from the laid-out decor view; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + activityClass.getSimpleName() + " drawn to " + png);
        printTexts(root);
    }

    /**
     * Stops at any view that is not VISIBLE, so hidden subtrees print nothing. Empty texts are
     * skipped, and output follows depth-first child order.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
