package com.brilavia.wallet.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.aldalio.global.TestHost;
import com.brilavia.base.fragment.BaseWebFragment;
import com.brilavia.wallet.mvp.view.me.WebFlowActivity;
import com.brilavia.wallet.utils.WebUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** A web page of the app open in WebFlowActivity; the test plays the page's script: it calls the
 * bridge object ("helper") and reads the scripts the app sends back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WebTestBase.Page.class, ShadowFileChooserParams.class})
public abstract class WebTestBase {

    /** Robolectric's WebView keeping every script the app runs in the page, not just the last. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    static final String PAGE = "/package/index.html#/store";
    StandInServer server;
    WebFlowActivity a;
    BaseWebFragment web;
    ShadowWebView page;

    @Before
    public void openPage() {
        server = TestHost.server();
        TestHost.ordinaryPhone(RuntimeEnvironment.getApplication());
        EventBus.getDefault().removeAllStickyEvents();
        a = open(PAGE);
        web = (BaseWebFragment) a.getTopFragment();
        page = shadowOf(web.webView);
    }

    /** The pages opened by a test, left (paused) after it: only the next test's pages are in front. */
    static final List<ActivityController<WebFlowActivity>> opened = new ArrayList<>();

    @After
    public void leavePages() {
        opened.forEach(ActivityController::pause);
        opened.clear();
    }

    static WebFlowActivity open(String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebFlowActivity.class).putExtra("data", data);
        ActivityController<WebFlowActivity> page = Robolectric.buildActivity(WebFlowActivity.class, intent).setup();
        opened.add(page);
        idle();
        return page.get();
    }

    /** Where the app serves a page of its web package from: the unpacked package or the site. */
    String site(String page) {
        return WebUtil.singleton(a).getUrl(page);
    }

    /** helper.bridgeCmd(JSON.stringify({cmd, param, cbn})) as the page calls it. */
    void cmd(String json) {
        try {
            Object helper = page.getJavascriptInterface("helper");
            Method m = helper.getClass().getMethod("bridgeCmd", String.class);
            m.setAccessible(true);
            m.invoke(helper, json);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Whether the app has run a script in the page that starts so. */
    boolean sent(String prefix) {
        return ((Page) page).scripts.stream().anyMatch(js -> js.startsWith(prefix));
    }

    /** The last script the app ran in the page. */
    String answer() {
        return page.getLastEvaluatedJavascript();
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) a.getTopFragment().getView().findViewById(id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
