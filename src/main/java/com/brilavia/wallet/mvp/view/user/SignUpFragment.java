/*
 * Registers an e-mail account from a form. signup validates the input locally, then starts one
 * progress dialog that stays up across at most two requests. Every failure or error path of either
 * request stops the dialog and shows a toast. A successful regist toasts and swaps this screen for
 * the login screen.
 */
package com.brilavia.wallet.mvp.view.user;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.model.req.user.BaseNewUserReq;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.user.CheckInviteReq;
import com.brilavia.wallet.mvp.model.req.user.RegistReq;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;

/**
 * 邮箱注册: e-mail, password twice and an optional invite code. A given invite code is checked
 * with register/checkInvite before register; the new account then signs in on LoginFragment.
 */
public class SignUpFragment extends BaseSupportFragment {

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    /**
     * These four fields are filled by SignUpFragment_ViewBinding when the layout is bound.
     */
    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.password_again)
    EditText passwordAgain;
    @BindView(R.id.invite_code)
    EditText inviteCode;
    /**
     * One service per fragment; each request is tagged with getNameTag().
     */
    private UserServiceImpl userService = new UserServiceImpl();

    @Override
    protected int getContentView() {
        return R.layout.fragment_signup;
    }

    @Override
    protected void initView() {
        setTitle(getStr(R.string.signup_title));
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @OnClick(R.id.done)
    public void signup() {
        String accountStr = account.getText().toString();
        String pStr = password.getText().toString();
        // Checks run in order, and the first failure toasts and returns, so bad input never starts
        // the dialog or a request.
        if (!StringUtils.checkEmail(accountStr)) {
            MethodUtils.showToast(mActivity, getString(R.string.please_input_right_account_email));
            return;
        }
        // Length is measured on the raw text, 8 to 20 characters inclusive. For example,
        // "abcd1234" (8) passes, while a 7- or 21-character password is refused.
        if (StringUtils.isEmptyOrNull(pStr) || pStr.length() < 8 || pStr.length() > 20) {
            showToast(getString(R.string.login_pwd_8));
            return;
        }
        // Compared exactly with equals, so case and spaces count.
        if (!pStr.equals(passwordAgain.getText().toString())) {
            showToast(getString(R.string.signup_pwd_differ));
            return;
        }
        // The dialog starts once, here. Whichever request ends the flow must stop it; this method
        // never does.
        PDialogUtil.startProgress(mActivity);
        // An empty invite field skips checkInvite and goes straight to regist.
        if (StringUtils.isEmptyOrNull(inviteCode.getText().toString())) {
            regist();
        } else {
            checkInvite();
        }
    }

    private void checkInvite() {
        CheckInviteReq req = new CheckInviteReq();
        req.setInviteCode(inviteCode.getText().toString());
        userService.checkInvite(getNameTag(), req, new BaseHttpCallback<NullResp>() {
            @Override
            public void onSuccess(NullResp nullResp) {
                super.onSuccess(nullResp);
                // The dialog is left running on success, because regist continues the same flow
                // and stops it itself.
                regist();
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                // On an HTTP failure the server's info text is shown and regist is never called.
                PDialogUtil.stopProgress();
                showToast(info);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PDialogUtil.stopProgress();
                showToast(R.string.timeout);
            }
        });
    }

    private void regist() {
        // The account and invite code are read from the fields again here, not taken from signup.
        // The password is sent only after MethodUtils.string2Sha1AndUpper, never as typed.
        RegistReq req = new RegistReq(BaseNewUserReq.TYPE_EMIAL, account.getText().toString());
        req.setPassword(MethodUtils.string2Sha1AndUpper(password.getText().toString()));
        // The invite code is sent even when empty, which covers the path where checkInvite was
        // skipped.
        req.setInviteCode(inviteCode.getText().toString());
        userService.regist(getNameTag(), req, new BaseHttpCallback<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel) {
                super.onSuccess(userModel);
                PDialogUtil.stopProgress();
                showToast(getString(R.string.signup_done));
                // startWithPop opens LoginFragment in place of this one, so back does not return
                // to the filled form.
                startWithPop(LoginFragment.newInstance());
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                PDialogUtil.stopProgress();
                showToast(info);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Network errors show the fixed timeout text, since no server message exists.
                PDialogUtil.stopProgress();
                showToast(R.string.timeout);
            }
        });
    }
}
