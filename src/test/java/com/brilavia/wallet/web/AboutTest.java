/*
 * Runs the About screen through one test started from the profile flow. The web folder is first
 * seeded with a stale file and a config.json with version 0.9, then MeFlowActivity opens on
 * me_info and the About row is tapped. The version line must join the app version with 0.9, and
 * each help row must push a web page whose rewritten URL answers 200. Five logo taps must then
 * raise a confirm dialog that deletes the folder and fetches a new package, which the test polls
 * for up to 20 s.
 */
package com.brilavia.wallet.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.aldalio.global.R;
import com.aldalio.global.TestHost;
import com.aldalio.global.WorkApp;
import com.blankj.utilcode.util.AppUtils;
import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.base.fragment.BaseWebFragment;
import com.brilavia.config.HostConfig;
import com.brilavia.wallet.home.about.AboutContentFragment;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.view.me.MeFlowActivity;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.WebUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import standin.WebSite;

/** The About page from the profile's About row: versions, help pages, five taps on the logo to
 * delete the web package and fetch it again. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutPage() throws Exception {
        TestHost.server();
        TestHost.ordinaryPhone(RuntimeEnvironment.getApplication());
        EventBus.getDefault().removeAllStickyEvents();
        // An empty UserModel is set as the current user for the profile screens.
        WorkApp.setUserMe(new UserModel());
        WebUtil web = WebUtil.singleton(RuntimeEnvironment.getApplication());
        File old = new File(web.webPath, "old.html");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "stale".getBytes());
        Files.write(new File(web.webPath, "config.json").toPath(), "{\"version\":\"0.9\",\"versionCode\":\"1\"}".getBytes());
        // load() reads the config written above, so the About text is built with web version 0.9.
        web.load();

        BaseSupportActivity a = Robolectric.buildActivity(MeFlowActivity.class, new Intent().putExtra("data", "me_info")).setup().get();
        click(a, R.id.layout_about);
        assertTrue(a.getTopFragment() instanceof AboutContentFragment);
        assertEquals(String.format(MethodUtils.getString(R.string._1_s_app_version_name), AppUtils.getAppVersionName(), "0.9"),
                ((TextView) a.getTopFragment().getView().findViewById(R.id.textView7)).getText().toString());
        for (int id : new int[]{R.id.layout_question, R.id.layout_use}) {
            click(a, id);
            // the page opens over About, once
            assertNull(EventBus.getDefault().getStickyEvent(BaseWebFragment.class));
            String url = a.getTopFragment().getArguments().getString("url");
            assertTrue(url, url.matches("https://cloud-drive.example/(help|userAgt_new)"));
            // HostConfig.rewrite maps the public URL onto the test host, so the 200 shows that
            // host serves the page.
            HttpURLConnection site = (HttpURLConnection) new URL(HostConfig.rewrite(url)).openConnection();
            assertEquals(200, site.getResponseCode());
            // Returns to About so the next row can be tapped.
            a.getSupportFragmentManager().popBackStackImmediate();
        }

        for (int i = 0; i < 5; i++) {
            // Checked before every tap, so the first four taps must leave no dialog showing.
            assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            click(a, R.id.toplogo);
        }
        // No looper idle follows the click, yet the stale file is already gone, so the deletion
        // runs within the click itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(old.exists());
        long end = System.currentTimeMillis() + 20000;
        // The new package arrives off the main thread; the loop drains the looper between 20 ms
        // sleeps and gives up after 20 s, leaving the assertions below to fail.
        while (!web.versioncode.equals(String.valueOf(WebSite.versionCode)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The fetched package's version is "1.0." followed by its versionCode.
        assertEquals("1.0." + WebSite.versionCode, web.version);
        assertTrue(new File(web.webPath, "package/index.html").isFile());
    }

    static void click(BaseSupportActivity a, int id) {
        // Finds the id in the top fragment's view only.
        a.getTopFragment().getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
