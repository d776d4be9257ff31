/*
 * A password-reset screen that checks the email and new password locally, asks the server whether
 * the account exists, and only then submits the reset. forget() runs the local checks and calls
 * checkUserExit(), which shows a progress dialog. That dialog stays up across the chained reset()
 * request. Each failure path stops the dialog and shows a toast, and a successful reset shows a
 * confirmation and pops this fragment.
 */
package com.brilavia.wallet.mvp.view.user;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.model.req.user.BaseNewUserReq;
import com.brilavia.wallet.model.resp.user.VerifyPhoneAndEmailExistsResp;
import com.brilavia.wallet.mvp.model.req.user.ForgetReq;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;

public class ForgetFragment extends BaseSupportFragment  {

    public static ForgetFragment newInstance() {
        return new ForgetFragment();
    }

    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.password)
    EditText password;
    /**
     * One service instance per fragment serves both the existence check and the reset.
     */
    private UserServiceImpl userService = new UserServiceImpl();



    @Override
    protected int getContentView() {
        return R.layout.fragment_forget;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.login_forget_title));
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @OnClick(R.id.done)
    public void forget(){
        String accountStr = account.getText().toString();
        String pStr = password.getText().toString();
        // The account must pass the email format check before anything is sent.
        if(!StringUtils.checkEmail(accountStr)){
            MethodUtils.showToast(mActivity, getString(R.string.please_input_right_account_email));
            return;
        }
        // The length bounds are inclusive: 8 to 20 characters are accepted, while 7 or 21 are
        // rejected.
        if (StringUtils.isEmptyOrNull(pStr) || pStr.length() < 8 || pStr.length() > 20) {
            showToast(getString(R.string.login_pwd_8));
            return;
        }
        // reset() is never called from here; it runs only from the success callback of the
        // existence check.
        checkUserExit();
    }

    /**
     * Reads both fields again when the existence check succeeds, so it sends whatever they contain
     * at that moment.
     */
    private void reset() {
        ForgetReq req = new ForgetReq();
        req.setValue(account.getText().toString());
        // The password as typed is not sent; it goes through string2Sha1AndUpper first.
        req.setPassword(MethodUtils.string2Sha1AndUpper(password.getText().toString()));
        userService.forget(nameTag,req, new BaseHttpCallback<NullResp>(){

            @Override
            public void onSuccess(NullResp nullResp) {
                super.onSuccess(nullResp);
                PDialogUtil.stopProgress();
                showToast(getString(R.string.login_reset_done));
                // Removes this screen after the server accepts the reset.
                pop();

            }

            @Override
            public void onHttpFail(int httpCode, String code, String msg) {
                super.onHttpFail(httpCode, code, msg);
                PDialogUtil.stopProgress();
                showToast(msg);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PDialogUtil.stopProgress();
                showToast(R.string.timeout);
            }
        });
    }

    private void checkUserExit() {
        // The dialog opened here is not stopped when the account exists, because reset()'s
        // callbacks close it.
        PDialogUtil.startProgress(mActivity);
        BaseNewUserReq req = new BaseNewUserReq();
        req.setValue(account.getText().toString());
        userService.acccountExist(getNameTag(),req ,new BaseHttpCallback<VerifyPhoneAndEmailExistsResp>() {

            @Override
            public void onSuccess(VerifyPhoneAndEmailExistsResp verifyPhoneAndEmailExistsResp) {
                super.onSuccess(verifyPhoneAndEmailExistsResp);
                // A null response body counts as a failure and shows the timeout message.
                if(verifyPhoneAndEmailExistsResp != null){
                    if(verifyPhoneAndEmailExistsResp.isExits()){
                        reset();
                    }else{
                        PDialogUtil.stopProgress();
                        showToast(R.string.phone_is_notexist);
                    }
                }else{
                    PDialogUtil.stopProgress();
                    showToast(R.string.timeout);
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showToast(R.string.timeout);
                // The isShowing check stops the dialog only if it is still open.
                if (PDialogUtil.isShowing()) {
                    PDialogUtil.stopProgress();
                }
            }
            @Override
            public void onHttpFail(int httpCode, String code, String msg) {
                super.onHttpFail(httpCode, code, msg);
                showToast(msg);
                if (PDialogUtil.isShowing()) {
                    PDialogUtil.stopProgress();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
