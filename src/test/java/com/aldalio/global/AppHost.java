/*
 * The Robolectric host, started from the TestHost server, brings up a StandInMiner that works on
 * that server's state object. It then launches whatever activity the manifest marks as launcher.
 * The launch method has to run its setup in order: server, device profile, utility init, miner,
 * and only then the activity. The dump method walks the launched window's view tree recursively.
 */
package com.aldalio.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.StandInMiner;

/**
 * The start (README): not a test of the suite (its name matches none of surefire's patterns).
 * Starts the stand-in server and a stand-in miner (two devices on the LAN search) on loopback
 * with the setting pointed at them, sets the device up as an ordinary phone, hosts the app under Robolectric, launches the manifest's launcher activity,
 * prints its visible views and writes target/screenshots/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void launch() throws Exception {
        // TestHost.server() is called first so that the device setup and the miner below all work
        // against the same server.
        String host = TestHost.server().baseUrl();
        System.out.println("[app-host] stand-in server " + host);
        TestHost.ordinaryPhone(RuntimeEnvironment.getApplication());
        Utils.init(RuntimeEnvironment.getApplication());
        // The miner is built on the server's own state(), so both share one state object.
        StandInMiner miner = new StandInMiner(TestHost.server().state());
        miner.add("A1B2C3", "7788", "DE", 4000, 1200, 350);
        miner.add("D4E5F6", "9911", "SG", 8000, 300, 40);
        miner.start(StandInMiner.PORT);
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no MAIN/LAUNCHER
        // activity; the method then returns without launching, and the run still passes.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("[app-host] the manifest has no MAIN/LAUNCHER activity yet: MainActivity does not compile yet");
            return;
        }
        String name = launch.getComponent().getClassName();
        System.out.println("[app-host] application " + app.getClass().getName() + ", launching " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // setup() takes the activity through create, start, postCreate and resume, so the decor
        // view is laid out before it is dumped or drawn.
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch).setup()) {
            View decor = c.get().getWindow().getDecorView();
            dump(decor, "");
            // The bitmap takes the decor view's laid-out size. At xhdpi (2 px per dp), a
            // full-screen decor on the configured 360x640 dp screen is 720 by 1280 pixels.
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            File out = new File("target/screenshots/launch.png");
            // The path is relative to the working directory; mkdirs creates target/screenshots
            // when it is absent.
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument of 100 is ignored.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("[app-host] screenshot " + out.getAbsolutePath());
        }
    }

    /**
     * An invisible or gone view returns before recursing, so its whole subtree is left out. Indent
     * grows by two spaces per level: root "", child "  ", grandchild "    ".
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println("[app-host] " + indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
