/*
 * initView registers requestBind as the code view's completion listener and then calls
 * requestSecret, so the secret request starts as soon as the view is set up. The secret is
 * requested with the cached user's email as the verification value. Its success fills the text,
 * draws a 160 dp QR image and opens the soft keyboard. Both requests show the progress dialog. The
 * secret call hides it in each outcome branch, while the bind call hides it in onFinish.
 */
package com.brilavia.wallet.mvp.view.me;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.model.req.user.BaseNewUserReq;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.me.TfaCheckReq;
import com.brilavia.wallet.mvp.model.req.user.CheckInputCodeReq;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.model.resp.me.TfaSecretResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.CMDimenUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.widget.inputCode.VerifyInputCodeView;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * Two-factor bind: fetches a secret (tfa/getSecret), shows it as text and as an otpauth QR code
 * for an authenticator app, and binds with the six-digit code the app then shows (tfa/bind).
 * On success the cached user's tfaState becomes 2 (enabled) and the screen pops back.
 */
public class TFABindConfirmFragment extends BaseSupportFragment {

    @BindView(R.id.txt_secret)
    TextView txtSecret;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.verify_code_view)
    VerifyInputCodeView mVerifyCodeView;

    private UserServiceImpl userService = new UserServiceImpl();

    public static TFABindConfirmFragment newInstance() {
        return new TFABindConfirmFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_tfa_bind;
    }

    @Override
    protected void initView() {
        setTitle(getStr(R.string.tfa_function_title));
        // The listener fires once the code view is complete. Its text goes to the server
        // unchanged, with no local check of the digits.
        mVerifyCodeView.setOnCompleteListener(this::requestBind);
        requestSecret();
    }

    @Override
    protected void initToolbar(View toolbar) {
        super.initToolbar(toolbar);
        setBack();
    }

    @OnClick(R.id.txt_copy)
    public void copySecret() {
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // This copies exactly what txtSecret displays, which is the server's secret once
        // requestSecret has succeeded.
        cm.setText(txtSecret.getText());
        showToast(R.string.tfa_secret_copied);
    }

    private void requestSecret() {
        UserModel userMe = WorkApp.getUserMe();
        CheckInputCodeReq req = new CheckInputCodeReq();
        // The request names the user by email type and the cached email address.
        req.setVType(BaseNewUserReq.TYPE_EMIAL);
        req.setValue(userMe.getEmail());
        PDialogUtil.startProgress(mActivity);
        userService.getTfaSecret(getNameTag(), req, new BaseHttpCallback<TfaSecretResp>() {
            @Override
            public void onSuccess(TfaSecretResp resp) {
                super.onSuccess(resp);
                PDialogUtil.stopProgress();
                txtSecret.setText(resp.getSecret());
                String uri = "otpauth://totp/" + userMe.getAccount() + "?secret=" + resp.getSecret();
                // 160 dp is converted to pixels so the QR code has the same physical size on any
                // screen. At density 3 it is 480 by 480 pixels.
                int size = CMDimenUtils.dp2px(mActivity, 160);
                ivQrcode.setImageBitmap(CodeUtils.createImage(uri, size, size, null));
                // The keyboard opens only after the secret and QR code are on screen.
                mVerifyCodeView.showSoft();
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                // This callback has no onFinish override, so each outcome branch hides the
                // progress dialog itself.
                PDialogUtil.stopProgress();
                showToast(info);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PDialogUtil.stopProgress();
                // Any transport error shows the timeout message, not only an actual timeout.
                showToast(R.string.timeout);
            }
        });
    }

    private void requestBind(String code) {
        TfaCheckReq req = new TfaCheckReq();
        req.setTfaToken(code);
        PDialogUtil.startProgress(mActivity);
        userService.tfaBind(getNameTag(), req, new BaseHttpCallback<NullResp>() {
            @Override
            public void onSuccess(NullResp nullResp) {
                super.onSuccess(nullResp);
                showToast(getStr(R.string.tfa_function_bind_success));
                UserModel userModel = WorkApp.getUserMe();
                // The cached copy is updated locally instead of being fetched again. setUserMe
                // stores the changed model, so later getUserMe reads see state 2.
                userModel.setTfaState(2);
                WorkApp.setUserMe(userModel);
                // Only success pops the screen. On failure the user stays here and can enter a new
                // code.
                pop();
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                showToast(info);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showToast(R.string.timeout);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hiding the progress dialog here, and not in each branch above, covers success
                // and both failure paths in one place.
                PDialogUtil.stopProgress();
            }
        });
    }
}
