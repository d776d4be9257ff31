/*
 * Tests each kind of check the server can demand before it lets a guarded request through. A
 * nickname change is sent while the server guards its path, and the app shows its check screen or
 * dialog. The test answers that check with data read back from the server's own records. The held
 * request must then complete and change the stored nickname. Each test calls signIn, hold and
 * assertResent in that order, and all three share the fields a, me, nick and done. The helpers
 * drive the paused main looper: idle runs the tasks queued now, while waitFor keeps advancing it
 * until a condition holds.
 */
package com.brilavia.wallet.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aldalio.global.R;
import com.aldalio.global.TestHost;
import com.aldalio.global.WorkApp;
import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.model.resp.user.ModifyReq;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.user.LoginReq;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.authcenter.AuthCenterDispatcher;
import com.brilavia.wallet.mvp.view.authcenter.AuthImageDialog;
import com.brilavia.wallet.mvp.view.authcenter.AuthReasonImageDialog;
import com.brilavia.wallet.mvp.view.authcenter.AuthTfaDialog;
import com.brilavia.wallet.mvp.view.authcenter.AutherCenterFragment;
import com.brilavia.wallet.mvp.view.authcenter.ThirdAuthFragment;
import com.brilavia.wallet.mvp.view.me.MeFlowActivity;
import com.brilavia.wallet.widget.SortClickView;
import com.brilavia.wallet.widget.inputCode.VerifyInputCodeView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AccountApi;
import standin.AuthApi;
import standin.State;
import standin.StandInServer;

/** Each check opened by the request the server holds (code 2123), passed on its screen, and the
 * held request (a nickname change) re-sent with the token. */
@RunWith(RobolectricTestRunner.class)
public class AuthCenterTest {
    /**
     * hold guards this path before sending, and assertResent lifts the guard again once the
     * re-sent request has been checked.
     */
    static final String PATH = "/account/user/modify";
    StandInServer server;
    /**
     * Opened by signIn; top() and waitView look up the current screen and dialogs inside this
     * activity.
     */
    MeFlowActivity a;
    /**
     * The server's own record of the signed-in account, read directly to fetch codes and to see
     * the stored nickname.
     */
    State.Account me;
    String nick;
    /**
     * Set only by the success callback of the held request, so it stays false until the check
     * passes and the request is sent again.
     */
    boolean done;

    @Before
    public void start() {
        server = TestHost.server();
        // Sticky events posted during an earlier test would otherwise be delivered to the screens
        // this test opens.
        EventBus.getDefault().removeAllStickyEvents();
        WorkApp.authSmsIsOn = false;
        AuthCenterDispatcher.install();
    }

    /** Signs in (Google e-mail, or a Facebook id without e-mail) and opens the account screens. */
    void signIn(int vType, String who) {
        // Both tokens carry who, so the same request shape serves vType 4 (an e-mail) and vType 6
        // (an id).
        LoginReq req = new LoginReq();
        req.setvType(vType);
        req.setAuthCode("authcode:" + who);
        req.setIdentityToken("fbtoken:" + who);
        // A one-element array lets the anonymous callback hand its result back to this method.
        UserModel[] got = {null};
        new UserServiceImpl().login("t", req, new BaseHttpCallback<UserModel>() {
            @Override
            public void onSuccess(UserModel m) {
                got[0] = m;
            }
        });
        // Login is asynchronous; if it never succeeds, onSuccess never runs and waitFor fails
        // after 20 seconds.
        waitFor(() -> got[0] != null);
        // The user and the login flag are set before the activity is built, so its screens open as
        // a signed-in session.
        WorkApp.setUserMe(got[0]);
        WorkApp.getShare().put("isLogin", true);
        me = server.state().account(got[0].getUserId());
        a = Robolectric.buildActivity(MeFlowActivity.class, new Intent().putExtra("data", "me_info")).setup().get();
        // Runs the fragment transactions posted during setup, so top() returns the opened screen.
        idle();
    }

    /** The nickname change, held by the server until the check passes. */
    void hold(int checkType) {
        // The guard goes in before the request is sent, so the server holds this very request
        // instead of answering it.
        AuthApi.guard(server, PATH, "modify", checkType);
        // Keeps the last five digits of nanoTime, so a nanoTime ending in 123456789 gives
        // "n56789". This makes it unlikely that a value left by an earlier run satisfies
        // assertResent.
        nick = "n" + (System.nanoTime() % 100000);
        ModifyReq req = new ModifyReq();
        req.setCustomNickname(nick);
        new UserServiceImpl().updateUserName("t", req, new BaseHttpCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                done = true;
            }
        });
    }

    void assertResent() {
        // Once the re-sent request succeeds, the server's record must hold exactly the nickname
        // that hold sent.
        waitFor(() -> done);
        assertEquals(nick, me.nickname);
        AuthApi.unguard(server, PATH);
    }

    @Test
    public void emailCode() {
        signIn(4, "sms" + System.nanoTime() + "@example.com");
        hold(AuthCenterDispatcher.CHECK_SMS);
        // The code can only be typed once the auth-center fragment is on top and its code layout
        // is visible.
        waitFor(() -> top() instanceof AutherCenterFragment && top().getView().findViewById(R.id.layout_code).getVisibility() == View.VISIBLE);
        // The code comes from the server's store under "modify|" plus the account e-mail, not from
        // any message the app received.
        code(top().getView(), AuthApi.of(server).codes.get("modify|" + me.email));
        assertResent();
    }

    @Test
    public void tapImage() {
        signIn(4, "img" + System.nanoTime() + "@example.com");
        // Clearing first leaves only this challenge's entry, which iterator().next() then picks.
        AuthApi.of(server).taps.clear();
        hold(AuthCenterDispatcher.CHECK_IMAGE);
        SortClickView v = waitView(AuthImageDialog.class, R.id.img_image_code);
        // The drawable is loaded asynchronously; tapping before it arrives would hit an empty
        // view.
        waitFor(() -> v.getVisibility() == View.VISIBLE && v.getDrawable() != null);
        // Gives the view 600 by 300 bounds for the server's tap coordinates to fall in.
        v.layout(0, 0, 600, 300);
        // Each expected point is pressed and released 3 px right and 3 px up of it, so a point
        // (100, 50) gives a down at (100, 50) and an up at (103, 47).
        for (int[] p : AuthApi.of(server).taps.values().iterator().next()) {
            v.onTouchEvent(touch(MotionEvent.ACTION_DOWN, p[0], p[1]));
            v.onTouchEvent(touch(MotionEvent.ACTION_UP, p[0] + 3, p[1] - 3));
        }
        assertResent();
    }

    @Test
    public void tileSwap() {
        signIn(4, "tile" + System.nanoTime() + "@example.com");
        // Cleared so the single entry left after hold is this challenge's swap.
        AuthApi.of(server).swaps.clear();
        hold(AuthCenterDispatcher.CHECK_TILE);
        View layout = waitView(AuthReasonImageDialog.class, R.id.authreason_layout);
        View grid = layout.findViewById(R.id.content_layout);
        // The tiles are tagged with their index as a string, and the swap pair is only known once
        // the server has recorded it.
        waitFor(() -> grid.findViewWithTag("0") != null && !AuthApi.of(server).swaps.isEmpty());
        int[] swap = AuthApi.of(server).swaps.values().iterator().next();
        View from = grid.findViewWithTag(swap[0] + ""), to = grid.findViewWithTag(swap[1] + "");
        int[] loc = new int[2];
        // The press uses the source tile's centre from its on-screen location, while the move and
        // release use the target's centre from its left and top within its parent.
        from.getLocationOnScreen(loc);
        layout.onTouchEvent(touch(MotionEvent.ACTION_DOWN, loc[0] + from.getWidth() / 2, loc[1] + from.getHeight() / 2));
        layout.onTouchEvent(touch(MotionEvent.ACTION_MOVE, to.getLeft() + to.getWidth() / 2, to.getTop() + to.getHeight() / 2));
        layout.onTouchEvent(touch(MotionEvent.ACTION_UP, to.getLeft() + to.getWidth() / 2, to.getTop() + to.getHeight() / 2));
        assertResent();
    }

    @Test
    public void twoFactor() throws Exception {
        signIn(4, "tfa" + System.nanoTime() + "@example.com");
        // A known secret and tfaState 2 are written into the server's record before the request is
        // held, so the test can compute the same time-based code the server expects.
        me.tfaSecret = "JBFHX9CSUMMI2IFV";
        me.tfaState = 2;
        hold(AuthCenterDispatcher.CHECK_TFA);
        // The code is computed from the secret at the current time. The root view is passed
        // because code() looks up verify_code_view again from there.
        code(waitView(AuthTfaDialog.class, R.id.verify_code_view).getRootView(), AccountApi.totp(me.tfaSecret, System.currentTimeMillis()));
        assertResent();
    }

    @Test
    public void rewardedAd() {
        // Each server-side verification of the rewarded ad reports the reward to the server with
        // the ad's user id and custom data. It is hooked before signIn, so it is in place when the
        // ad check starts.
        RewardedAd.serverSideVerification = (unit, tx, o, r) -> AuthApi.rewarded(server, o.getUserId(), o.getCustomData());
        signIn(4, "ad" + System.nanoTime() + "@example.com");
        hold(AuthCenterDispatcher.CHECK_AD);
        // There is no screen to answer here; the ad check runs through the hooked verification,
        // and the test only waits for the re-send.
        assertResent();
    }

    @Test
    public void googleCheck() {
        signIn(4, "g" + System.nanoTime() + "@example.com");
        hold(AuthCenterDispatcher.CHECK_GOOGLE);
        // Answers the Google sign-in activity that the check starts with a result for this e-mail.
        signInResult("g@example.com");
        assertResent();
    }

    /** A Facebook account without e-mail links Google on its account page, then passes the code
     * check with that Google account. */
    @Test
    public void googleBindAndOauth() {
        // vType 6 signs in with a numeric id only, so the account has no e-mail.
        signIn(6, "" + System.nanoTime());
        String google = "o" + System.nanoTime() + "@example.com";
        // Each click is followed by idle, so the next fragment is on top before its button is
        // looked up.
        top().getView().findViewById(R.id.layout_account).performClick();
        idle();
        top().getView().findViewById(R.id.txt_google_bind).performClick();
        idle();
        top().getView().findViewById(R.id.btn_google).performClick();
        signInResult(google);
        // The bind screen leaving the top is taken as the end of binding; the server must then
        // list an oauth entry of type 4 for that Google e-mail.
        waitFor(() -> !(top() instanceof ThirdAuthFragment));
        assertTrue(me.oauths.stream().anyMatch(o -> o.type == 4 && o.unionid.equals(google)));
        hold(AuthCenterDispatcher.CHECK_SMS);
        // With no e-mail on the account, the code check opens ThirdAuthFragment, where the linked
        // Google account is offered.
        waitFor(() -> top() instanceof ThirdAuthFragment);
        top().getView().findViewById(R.id.btn_google).performClick();
        signInResult(google);
        assertResent();
    }

    // ---------------------------------------------------------------- helpers

    Fragment top() {
        // Every screen of MeFlowActivity is a fragment, and the top one is the screen currently
        // shown.
        return ((BaseSupportActivity) a).getTopFragment();
    }

    /** A view of the dialog of that class, once it shows. */
    @SuppressWarnings("unchecked")
    <T extends View> T waitView(Class<?> dialog, int id) {
        // Polls the fragment manager for the first fragment of the given dialog class whose view
        // exists, then returns the child with that id. The cast is unchecked, so a wrong view type
        // only fails at the caller's assignment.
        Fragment[] f = {null};
        waitFor(() -> (f[0] = ((FragmentActivity) a).getSupportFragmentManager().getFragments().stream()
                .filter(dialog::isInstance).findFirst().orElse(null)) != null && f[0].getView() != null);
        return (T) f[0].getView().findViewById(id);
    }

    void signInResult(String email) {
        // The previous e-mail is kept and restored after answering, so tests that don't set it see
        // their usual value.
        String old = GoogleSignIn.accountEmail;
        GoogleSignIn.accountEmail = email;
        ShadowActivity.IntentForResult[] asked = {null};
        // Each call takes one request off Robolectric's queue of started-for-result intents, so
        // each call answers one sign-in.
        waitFor(() -> (asked[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        shadowOf(a).receiveResult(asked[0].intent, Activity.RESULT_OK, GoogleSignIn.answer(asked[0].intent));
        GoogleSignIn.accountEmail = old;
        idle();
    }

    static void code(View root, String code) {
        // Child 1 of the code view is the EditText that takes the code, which is set as a whole
        // string and then given an idle so listeners react.
        VerifyInputCodeView v = root.findViewById(R.id.verify_code_view);
        ((EditText) v.getChildAt(1)).setText(code);
        idle();
    }

    static MotionEvent touch(int action, float x, float y) {
        // The down time and the event time are both now, with meta state 0, which is enough for
        // views that read only the action and the coordinates.
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    static void idle() {
        // Runs only the tasks already due on the paused main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        // The deadline is 20 seconds of wall time, checked before each round.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the looper's clock 50 ms, so delayed tasks run. It then sleeps 10
            // ms of real time so work on other threads, such as HTTP calls, can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than being ignored.
                throw new AssertionError(e);
            }
        }
    }
}
