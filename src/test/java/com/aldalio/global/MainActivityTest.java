/*
 * Drives MainActivity under Robolectric through tab switching, login gating, EventBus events,
 * dialogs, clipboard links, the web package update and emulator refusal. setUp fetches the
 * application, calls TestHost.server() and sets isShowMainTip to true so the startup notice stays
 * hidden by default. start() sets the device up as an ordinary phone before launch(). Every launch
 * is recorded so that close() can end each tab activity, then each main activity, then clear
 * sticky events.
 */
package com.aldalio.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.brilavia.wallet.event.HomeToTabEvent;
import com.brilavia.wallet.event.LogoutEvent;
import com.brilavia.wallet.event.TabhostEvent;
import com.brilavia.wallet.mvp.activity.LoginActivity;
import com.brilavia.wallet.mvp.view.me.WebFlowActivity;
import com.brilavia.wallet.utils.WebUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.WebSite;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    /**
     * This holds every controller a test launched, including the second activity that
     * startupNoticeStoresAgreeAndQuitCloses starts.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestHost.server();
        // With true, the startup notice does not show, as opensOnTheWalletTabWithTheFourEntries
        // checks. Tests that want the notice set false before start().
        WorkApp.getShare().put("isShowMainTip", true);
    }

    /**
     * launch() alone keeps Robolectric's default device, which emulatorIsRefused relies on;
     * start() makes it an ordinary phone first.
     */
    private MainActivity start() {
        TestHost.ordinaryPhone(app);
        return launch();
    }

    private MainActivity launch() {
        // After setup, idling the main looper runs the tasks the activity posted while starting,
        // so the assertions see their effects.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Activities left open would stay on the event bus and take the next tests' events. */
    @After
    public void close() {
        for (ActivityController<MainActivity> c : started) {
            ((ShadowTabHostWithContent) Shadow.extract(c.get().getTabHost())).closeTabs();
            c.pause().stop().destroy();
        }
        // Sticky events stay in the default bus between tests. Without this, a leftover
        // LogoutEvent, for example, would reach the next test's activity when it registers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheWalletTabWithTheFourEntries() {
        MainActivity a = start();
        // The current tab at start is tag "3", even though the bar shows entries 1 to 4.
        assertEquals("3", a.getTabHost().getCurrentTabTag());
        assertEquals(app.getString(R.string.maintab_nav1), text(a, R.id.main_text_1));
        assertEquals(app.getString(R.string.maintab_nav4), text(a, R.id.main_text_4));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_login).getVisibility());
        // This passes if no dialog was shown at all or if the latest one is closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tabsNeedTheLoginFlag() {
        MainActivity a = start();
        // Without isLogin, the tab click starts LoginActivity with data "regist" instead of
        // switching, so the tag stays "3".
        a.findViewById(R.id.layout_navbar_2).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("regist", next.getStringExtra("data"));
        assertEquals("3", a.getTabHost().getCurrentTabTag());

        // Once isLogin is true, the same gate lets tab "4" become current.
        WorkApp.getShare().put("isLogin", true);
        a.findViewById(R.id.layout_navbar_4).performClick();
        assertEquals("4", a.getTabHost().getCurrentTabTag());
    }

    @Test
    public void eventsSwitchTabsHideTheBarAndLogOut() {
        WorkApp.getShare().put("isLogin", true);
        MainActivity a = start();
        TabHost tabs = a.getTabHost();
        a.setTab("2");
        EventBus.getDefault().postSticky(new HomeToTabEvent());
        // The assertion follows the post directly, so the handler must run during the post on this
        // thread.
        assertEquals("3", tabs.getCurrentTabTag());

        TabhostEvent hide = new TabhostEvent();
        hide.setHide(true);
        EventBus.getDefault().post(hide);
        assertEquals(View.GONE, a.findViewById(R.id.main_toolbar).getVisibility());

        a.setTab("4");
        EventBus.getDefault().postSticky(new LogoutEvent(true));
        assertEquals("3", tabs.getCurrentTabTag());
        // The default of true means a false here proves that false was actually stored.
        assertFalse(WorkApp.getShare().getBoolean("isLogin", true));
        // handled once: a new registration does not log out again
        assertEquals(null, EventBus.getDefault().getStickyEvent(LogoutEvent.class));
    }

    @Test
    public void startupNoticeStoresAgreeAndQuitCloses() {
        WorkApp.getShare().put("isShowMainTip", false);
        MainActivity a = start();
        // Because isShowMainTip is false, the latest dialog is the startup notice.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // layout_know is clicked, then btn_update; after both, the flag reads true.
        tip.findViewById(R.id.layout_know).performClick();
        tip.findViewById(R.id.btn_update).performClick();
        assertTrue(WorkApp.getShare().getBoolean("isShowMainTip", false));

        // The flag is reset to false so the second activity shows the notice again.
        WorkApp.getShare().put("isShowMainTip", false);
        MainActivity b = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no_update).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void transferLinkOnTheClipboardOpensTheTransferPage() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", "toTransfer://abc123"));
        MainActivity a = start();
        // Advancing the looper clock by 2 s lets delayed main-thread tasks, here the clipboard
        // check, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_ok).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebFlowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/package/index.html#/transfer-node?content=abc123", next.getStringExtra("data"));
    }

    @Test
    public void updateCheckUnpacksTheNewerWebPackage() throws Exception {
        WebSite.versionCode = 5;
        start();
        WebUtil web = WebUtil.singleton(app);
        // The loop polls at most 100 times 50 ms, about 5 s, idling the main looper each round so
        // results posted back from background work run. It stops once versioncode is "5".
        for (int i = 0; i < 100 && !"5".equals(web.versioncode); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("5", web.versioncode);
        assertTrue(web.getUrl("/package/index.html#/store").startsWith("file://"));
    }

    @Test
    public void emulatorIsRefused() {
        // Robolectric's own device has no dialer, no light sensor and no baseband
        MainActivity a = launch();
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertNotNull(refusal);
        assertTrue(refusal.isShowing());
        // OK on the refusal dialog finishes the activity.
        refusal.findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());
    }
}
