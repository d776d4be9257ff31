/*
 * Gives each account test its own server, started in @Before and stopped in @After, with
 * HostConfig.PROPERTY pointing the app at it for that test only. The static helpers open an
 * activity with a "data" extra, find views in the top fragment and click or type into them,
 * running the main looper so posted work has run before the next assertion. signIn logs in through
 * UserServiceImpl and stores the user and the isLogin flag where the app reads them; loggedIn
 * checks that flag together with a sticky LogoutEvent.
 */
package com.brilavia.wallet.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aldalio.global.WorkApp;
import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.config.HostConfig;
import com.brilavia.wallet.event.LogoutEvent;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.user.LoginReq;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.State;
import standin.StandInServer;

/** Account tests: a stand-in server on loopback, the app pointed at it; helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AccountTestBase {
    protected StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer();
        System.setProperty(HostConfig.PROPERTY, server.start());
        // Sticky events stay in the default bus between tests; clearing them keeps loggedIn() from
        // seeing an event left by an earlier test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stop() {
        // Pending main-thread work runs before the server goes away.
        idle();
        server.stop();
        // Cleared so nothing later resolves its hosts to a stopped server.
        System.clearProperty(HostConfig.PROPERTY);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the requests run on io threads). */
    static void waitFor(BooleanSupplier condition) {
        // Twenty seconds of wall time; each round advances the looper 50 ms and sleeps 10 ms so
        // the io threads can answer.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Fails the test once the deadline passes with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends Activity> T open(Class<T> cls, String data) {
        // setup() runs the activity through create, start and resume; idle() then runs whatever
        // those posted.
        T a = Robolectric.buildActivity(cls, new Intent().putExtra("data", data)).setup().get();
        idle();
        return a;
    }

    /** A view of the top fragment (hidden fragments below keep their views). */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity a, int id) {
        idle();
        // The activity must be a BaseSupportActivity; only the top fragment's view is searched, so
        // an id in a hidden page below is not matched.
        return (T) ((BaseSupportActivity) a).getTopFragment().getView().findViewById(id);
    }

    static void click(Activity a, int id) {
        view(a, id).performClick();
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    static boolean loggedIn() {
        LogoutEvent e = EventBus.getDefault().getStickyEvent(LogoutEvent.class);
        // True only when all three hold: isLogin stored true, a sticky LogoutEvent present, and
        // that event's exitLogin false.
        return WorkApp.getShare().getBoolean("isLogin", false) && e != null && !e.exitLogin;
    }

    /** Signs in through the client's service as a Google account and keeps the user. */
    protected UserModel signIn(String email) {
        LoginReq req = new LoginReq();
        req.setvType(4);
        // The auth code carries the e-mail, and tests then look the server account up by that same
        // e-mail through account().
        req.setAuthCode("authcode:" + email);
        // A one-element array lets the anonymous callback hand the user back to this method.
        UserModel[] got = {null};
        new UserServiceImpl().login("test", req, new BaseHttpCallback<UserModel>() {
            @Override
            public void onSuccess(UserModel m) {
                got[0] = m;
            }
        });
        // Only onSuccess fills the slot, so a failed login leaves it null until waitFor times out.
        waitFor(() -> got[0] != null);
        WorkApp.setUserMe(got[0]);
        WorkApp.getShare().put("isLogin", true);
        return got[0];
    }

    State.Account account(String email) {
        return server.state().accountByEmail(email);
    }
}
