/*
 * Sends web-page commands through WebTestBase's cmd helper and checks the javascript: callback the
 * app returns for each. Each test first signs a new account in through UserServiceImpl. The first
 * test covers a code check, a two-factor check and a face check: it types the code the server
 * issued, a TOTP computed from the account's secret, and an activity result built in the test. The
 * second runs the ad commands and ends with no progress dialog showing.
 */
package com.brilavia.wallet.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.user.LoginReq;
import com.brilavia.wallet.mvp.model.resp.me.TfaTokenResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.authcenter.AuthTfaDialog;
import com.brilavia.wallet.mvp.view.authcenter.AutherCenterFragment;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.widget.inputCode.VerifyInputCodeView;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import standin.AccountApi;
import standin.AuthApi;
import standin.State;

/** Verification and ad commands: each check's result goes back to the page's callback. */
public class WebAuthTest extends WebTestBase {

    State.Account signIn() {
        // nanoTime makes the email, and so the account on the server, different for every call.
        String email = "web" + System.nanoTime() + "@example.com";
        LoginReq req = new LoginReq();
        req.setvType(4);
        req.setAuthCode("authcode:" + email);
        UserModel[] got = {null};
        new UserServiceImpl().login("t", req, new BaseHttpCallback<UserModel>() {
            @Override
            public void onSuccess(UserModel m) {
                got[0] = m;
            }
        });
        waitFor(() -> got[0] != null);
        WorkApp.setUserMe(got[0]);
        return server.state().accountByEmail(email);
    }

    static void code(View root, String code) {
        ((EditText) ((VerifyInputCodeView) root.findViewById(R.id.verify_code_view)).getChildAt(1)).setText(code);
        idle();
    }

    @Test
    public void codeTwoFactorAndVerification() throws Exception {
        State.Account me = signIn();
        // cbn names the page function that receives the answer, so this check replies through
        // javascript:s(...).
        cmd("{cmd:'authsms',param:{cbn:'s',bizType:'withdraw',captchaId:'c1',captchaCheckType:-1,titleStr:'Code'}}");
        assertTrue(a.getTopFragment() instanceof AutherCenterFragment);
        // The server keeps issued codes under "bizType|email", so the test waits for the withdraw
        // code before typing it.
        waitFor(() -> AuthApi.of(server).codes.containsKey("withdraw|" + me.email));
        code(a.getTopFragment().getView(), AuthApi.of(server).codes.get("withdraw|" + me.email));
        // Done once the page has received the token call and the web fragment is back on top.
        waitFor(() -> sent("javascript:s({\"token\":") && a.getTopFragment() == web);
        // The answer ends with the captchaId and bizType from the command.
        assertTrue(((Page) page).scripts.stream().anyMatch(js -> js.endsWith(",\"captchaId\":\"c1\",\"bizType\":\"withdraw\"});")));

        me.tfaSecret = "JBFHX9CSUMMI2IFV";
        // Giving the server-side account a secret and tfaState 2 makes authTfa open AuthTfaDialog,
        // which the stream below must find.
        me.tfaState = 2;
        cmd("{cmd:'authTfa',param:{cbn:'t',bizType:'withdraw',captchaId:'c2'}}");
        Fragment dialog = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AuthTfaDialog).findFirst().get();
        code(dialog.getView(), AccountApi.totp(me.tfaSecret, System.currentTimeMillis()));
        waitFor(() -> sent("javascript:t({\"token\":"));
        // the two-factor check screen's token reaches the page too
        EventBus.getDefault().post(new Gson().fromJson("{token:'654321'}", TfaTokenResp.class));
        // A token posted as TfaTokenResp is passed to callback t as a bare value, not wrapped in
        // an object.
        assertEquals("javascript:t(654321);", answer());

        cmd("{cmd:'authVerify',param:{cbn:'v',bizType:'withdraw',captchaId:'c3'}}");
        Bundle face = new Bundle();
        face.putString("code", "0");
        face.putString("passFace", "face-ok");
        // Request code 1001 with result code "0" hands passFace to callback v as a quoted string.
        web.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("result", face));
        assertEquals("javascript:v(\"face-ok\");", answer());
    }

    @Test
    public void rewardedAds() {
        signIn();
        cmd("{cmd:'authAd',param:{cbn:'ad',bizType:'withdraw',captchaId:'c4'}}");
        waitFor(() -> sent("javascript:ad({\"token\":"));
        for (String ad : new String[]{"authVideo", "newyearAD"}) {
            cmd("{cmd:'" + ad + "',param:{cbn:'" + ad + "'}}");
            // Each ad answer passes a quoted JSON string holding the token, followed by '0'.
            waitFor(() -> answer().startsWith("javascript:" + ad + "('{\"token\":") && answer().endsWith("}','0');"));
        }
        // Here cbn sits at the top level of the command rather than inside param, and the answer
        // still reaches va.
        cmd("{cmd:'videoAdvice',param:{},cbn:'va'}");
        waitFor(() -> sent("javascript:va('{\"token\":"));
        // Every command has answered, and no progress dialog is left showing.
        assertFalse(PDialogUtil.isShowing());
    }
}
