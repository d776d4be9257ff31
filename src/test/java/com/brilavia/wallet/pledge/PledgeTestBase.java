/*
 * Sets up each pledge test against a StandInServer and gives subclasses helpers to drive the
 * screens. start() launches the server and points HostConfig at its address. It then clears sticky
 * EventBus events and signs a user in through UserServiceImpl, all before any test body runs.
 * stop() drains the main looper, shuts the server down and clears the property. Replies come back
 * on other threads, so waitFor polls a condition while advancing the Robolectric main looper,
 * whereas idle() only runs tasks already due.
 */
package com.brilavia.wallet.pledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldalio.global.WorkApp;
import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.config.HostConfig;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.user.LoginReq;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.pledge.PledgeFlowActivity;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.prirovia.hdtsdk.api.WalletInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ChainNode;
import standin.PledgeApi;
import standin.State;
import standin.StandInServer;

/** Pledge tests: the stand-in server on loopback, a signed-in user, helpers to drive the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class PledgeTestBase {
    /**
     * Made anew in start() for every test and stopped in stop(); its state() is where the tests
     * look up what the client did.
     */
    protected StandInServer server;
    /**
     * Built after the server is started, since PledgeApi.of takes the running server.
     */
    protected PledgeApi api;
    /**
     * The server-side account of the signed-in user, looked up by the same email once the client
     * login has succeeded.
     */
    protected State.Account me;

    @Before
    public void start() throws Exception {
        server = new StandInServer();
        // start() returns the address that HostConfig.PROPERTY carries; it has to be set before
        // any client request, the sign-in below included.
        System.setProperty(HostConfig.PROPERTY, server.start());
        // Sticky events left by an earlier test would otherwise be delivered to subscribers
        // registered by screens opened in this one.
        EventBus.getDefault().removeAllStickyEvents();
        api = PledgeApi.of(server);
        me = signIn("pledger@example.com");
    }

    @After
    public void stop() {
        // Runs queued main-looper work while the server is still up, before it is stopped.
        idle();
        server.stop();
        // Removes the address so later tests do not inherit it.
        System.clearProperty(HostConfig.PROPERTY);
    }

    /** Signs in through the client's service (Google stand-in) and keeps the user as the app does. */
    private State.Account signIn(String email) {
        LoginReq req = new LoginReq();
        req.setvType(4);
        // The email travels inside the auth code; the same email is used below to find the account
        // on the server.
        req.setAuthCode("authcode:" + email);
        // A one-element array lets the callback hand the model back to this method, which polls it
        // with waitFor.
        UserModel[] got = {null};
        new UserServiceImpl().login("test", req, new BaseHttpCallback<UserModel>() {
            @Override
            public void onSuccess(UserModel m) {
                got[0] = m;
            }
        });
        // Fails the test after 20 s if onSuccess never runs.
        waitFor(() -> got[0] != null);
        WorkApp.setUserMe(got[0]);
        // Together with setUserMe, this flag is what screens opened later see as a signed-in
        // session.
        WorkApp.getShare().put("isLogin", true);
        return server.state().accountByEmail(email);
    }

    /** A wallet on the chain node trusting BTD and HDT (its trust lines signed by its own key). */
    protected WalletInfo trustedWallet() {
        WalletInfo w = HDTManage.getInstance().generateWallet();
        // Activates the fresh address on the node first; the trust lines are then set with the
        // wallet's own private key.
        ChainNode.of(server).activate(w.getWalletAddr());
        // -99 marks that no result has arrived yet; the callback's first argument replaces it, and
        // only 0 passes the assertion.
        int[] code = {-99};
        HDTManage.getInstance().trustIssueCurrency(w.getPrivateKey(), (i, s, b) -> code[0] = i);
        waitFor(() -> code[0] != -99);
        assertEquals(0, code[0]);
        return w;
    }

    /** A wallet stored as the create screen stores it (the blank key prefix of StringUtils stands as
     * 8 characters that decoding drops), so the password check of the cash screen finds it. */
    protected static WalletInfo savedWallet(String pwd) {
        WalletInfo w = HDTManage.getInstance().generateWallet();
        WalletConfig c = new WalletConfig();
        c.fromAddr = w.getWalletAddr();
        c.privateKey = StringUtils.enCodePrivate("12345678" + w.getPrivateKey(), pwd);
        c.encodeVersion = 1;
        c.save();
        return w;
    }

    static void idle() {
        // Runs only the tasks already due, without moving the looper clock; delayed posts need
        // waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (the requests run on io threads). */
    static void waitFor(BooleanSupplier condition) {
        // The 20 s limit is wall-clock time, while idleFor moves the looper clock 50 ms each
        // round; a task delayed by 1 s therefore needs 20 rounds, about 200 ms of real sleep.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The sleep gives the io threads real time to finish their requests between looper
                // turns.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible;
        // idle() then runs what those steps posted.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    static Activity flow(String data) {
        return open(PledgeFlowActivity.class, new Intent().putExtra("data", data));
    }

    static Fragment top(Activity a) {
        return ((BaseSupportActivity) a).getTopFragment();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity a, int id) {
        // Looks only inside the top fragment's view, so an id that lives on the activity or in a
        // dialog is not found here.
        return (T) top(a).getView().findViewById(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    static void click(View v) {
        // Draining after the click lets handlers that post to the main looper finish before the
        // test asserts.
        v.performClick();
        idle();
    }

    static void click(Activity a, int id) {
        click(view(a, id));
    }

    /** Taps a view of the dialog on top. */
    static void tapDialog(int id) {
        // The most recently shown dialog, which may already have been dismissed.
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.findViewById(id));
    }

    static Intent next(Activity a) {
        // Each call removes the intent it returns, so a second call gives the next started intent,
        // or null.
        return shadowOf(a).getNextStartedActivity();
    }

    static String str(int id, Object... args) {
        return MethodUtils.getString(id, args);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
