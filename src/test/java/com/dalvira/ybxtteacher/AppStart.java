/*
 * Boots the whole app under Robolectric against a fresh StubServer and saves the first screen as a
 * PNG. main runs the single test through JUnitCore, so the class can be started as a plain
 * program. The test starts the server, points HttpUtils at its ports, creates the manifest's
 * launcher activity and lets the main looper settle. It then renders the decor view into a bitmap.
 * NATIVE graphics mode is what makes that drawing produce real pixels.
 */
package com.dalvira.ybxtteacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would (not a test): the stand-in server on free localhost ports, the
 * app pointed at it, MyTeacherApp and the launcher activity created from the manifest, and a
 * picture of the screen written to target/screens/start.png.
 * Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // The exit status reflects the run: 0 when the test passed, 1 when it failed, with each
        // failure's trace printed above.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Ports 0 and 0 let the server pick free HTTP and socket ports, so runs never clash over
        // fixed ports.
        StubServer server = StubServer.start(0, 0);
        // This must come before the activity is built, because requests made while the app starts
        // would otherwise go to its default host.
        com.dalvira.ybxtteacher.util.HttpUtils.setServer("127.0.0.1", server.httpPort(), server.socketPort());
        Context app = RuntimeEnvironment.getApplication();
        // Finds the same launcher intent a home screen would use, read from the manifest's
        // launcher filter.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the window has a laid-out decor view.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs any work the activity posted during start-up, so the picture shows the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the laid-out decor view's size, and ARGB_8888 keeps full colour and
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File("target/screens/start.png");
        // Creates target/screens if it is missing, because FileOutputStream does not create parent
        // directories.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("started " + launcher.getSimpleName() + " against the stand-in at " + server.baseUrl()
                + "; screen: " + out.getAbsolutePath());
        server.stop();
    }
}
