/*
 * Covers sign-in from LoginActivity and the client's failure paths against a fresh server per
 * test. Google and Facebook sign-in answer with the account set in static fields of GoogleSignIn
 * and LoginButton, and success is read through loggedIn() and WorkApp's cached user. The e-mail
 * forms are filled and submitted to check that they stop with the please-input-right-account-email
 * toast, and failureCodes calls UserServiceImpl directly to capture the HTTP failure codes.
 */
package com.brilavia.wallet.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.mvp.activity.LoginActivity;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.user.LoginReq;
import com.brilavia.wallet.mvp.model.req.user.RegistReq;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Sign-in (Google, Facebook), the agreement links, the e-mail paths and the failure codes. */
public class SignInTest extends AccountTestBase {

    @Test
    public void googleSignInAndAgreement() {
        // Set before the screen opens so the sign-in answer carries this e-mail.
        GoogleSignIn.accountEmail = "gina@example.com";
        LoginActivity a = open(LoginActivity.class, "regist");
        click(a, R.id.sign_in_button);
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // The sign-in intent the activity started is answered with RESULT_OK and the answer built
        // from that same intent.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, GoogleSignIn.answer(asked.intent));
        waitFor(AccountTestBase::loggedIn);
        assertEquals("gina@example.com", WorkApp.getUserMe().getEmail());
        // The linked oauth has type 4, the same number AccountTestBase.signIn sends as vType.
        assertEquals(4, WorkApp.getUserMe().getOauths().get(0).getType());
        // After sign-in the login screen finishes itself.
        assertTrue(a.isFinishing());

        LoginActivity b = open(LoginActivity.class, "regist");
        Spanned text = (Spanned) ((TextView) view(b, R.id.agreement)).getText();
        // Clicking the first ClickableSpan of the agreement text starts an activity whose "data"
        // extra is the agreement's address.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view(b, R.id.agreement));
        assertEquals("https://docs.example/userAgt_new", shadowOf(b).getNextStartedActivity().getStringExtra("data"));
    }

    @Test
    public void facebookSignIn() {
        // The Facebook button answers with this user id, which shows up as the oauth name.
        LoginButton.userId = "4242";
        LoginActivity a = open(LoginActivity.class, "regist");
        click(a, R.id.login_button);
        waitFor(AccountTestBase::loggedIn);
        // The oauth is type 6 and its name is the Facebook user id.
        assertEquals(6, WorkApp.getUserMe().getOauths().get(0).getType());
        assertEquals("4242", WorkApp.getUserMe().getOauths().get(0).getName());
        assertEquals(View.VISIBLE, view(a, R.id.fackbook).getVisibility());
    }

    /** StringUtils.checkEmail's pattern is blank here: e-mail login, reset and sign-up stop there. */
    @Test
    public void emailPathsStopAtBlankedPattern() {
        // The account exists with this password, so only the form's e-mail check can stop the
        // login.
        server.state().addAccount("eve@example.com", MethodUtils.string2Sha1AndUpper("Passw0rd1"));
        String stop = MethodUtils.getString(R.string.please_input_right_account_email);
        LoginActivity a = open(LoginActivity.class, "login");
        // Each row is the view that opens the form (0 when the login form is already shown) and
        // the button that submits it.
        for (int[] form : new int[][]{{0, R.id.signin}, {R.id.forget, R.id.done}}) {
            if (form[0] != 0) {
                click(a, form[0]);
            }
            type(a, R.id.account, "eve@example.com");
            type(a, R.id.password, "Passw0rd1");
            click(a, form[1]);
            // Each submit ends on the e-mail message instead of a request.
            assertEquals(stop, ShadowToast.getTextOfLatestToast());
        }
        LoginActivity b = open(LoginActivity.class, "regist");
        click(b, R.id.signup);
        type(b, R.id.account, "new@example.com");
        click(b, R.id.done);
        assertEquals(stop, ShadowToast.getTextOfLatestToast());
        // Only the account added above exists, so the sign-up attempt created none.
        assertEquals(1, server.state().accounts().size());
    }

    /** Failure codes through the client: existing account (2002), wrong password (2003). */
    @Test
    public void failureCodes() {
        server.state().addAccount("eve@example.com", MethodUtils.string2Sha1AndUpper("Passw0rd1"));
        // Zero means no answer yet; the HTTP failure codes checked below are never zero.
        int[] code = {0, 0};
        RegistReq r = new RegistReq(2, "eve@example.com");
        r.setPassword("X");
        new UserServiceImpl().regist("t", r, failInto(code, 0));
        LoginReq l = new LoginReq();
        l.setvType(1);
        l.setEmail("eve@example.com");
        l.setPassword(MethodUtils.string2Sha1AndUpper("wrong"));
        new UserServiceImpl().login("t", l, failInto(code, 1));
        // Both requests are in flight together; the wait ends when each has reported its code.
        waitFor(() -> code[0] != 0 && code[1] != 0);
        assertEquals(2002, code[0]);
        assertEquals(2003, code[1]);
        // Neither failed call linked an oauth to the existing account.
        assertTrue(server.state().accountByEmail("eve@example.com").oauths.isEmpty());
    }

    /**
     * Only onHttpFail is overridden, so any other outcome leaves the slot at 0 and the wait in
     * failureCodes times out.
     */
    static BaseHttpCallback<UserModel> failInto(int[] codes, int i) {
        return new BaseHttpCallback<UserModel>() {
            @Override
            public void onHttpFail(int code, String data, String msg) {
                codes[i] = code;
            }
        };
    }

}
