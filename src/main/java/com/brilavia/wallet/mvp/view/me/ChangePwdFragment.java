/*
 * Changes the user's password from a form with the old password and the new one entered twice.
 * done checks the input in order: the old password must be present, the new one must have a length
 * from 8 to 20, and both entries must match. Only then are both passwords hashed and sent through
 * UserServiceImpl.changePwd. On success the page shows a toast and pops.
 */
package com.brilavia.wallet.mvp.view.me;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.http.DealProgressAndToastHttpCallback;
import com.brilavia.wallet.model.req.user.ChangePwdReq;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;

/**
 * 修改密码: the old password and the new one twice, both sent as SHA-1 hex like the login
 * password. Pops back to the account page on success.
 */
public class ChangePwdFragment extends BaseSupportFragment {

    /**
     * These fields are filled by ChangePwdFragment_ViewBinding and nulled on unbind.
     */
    @BindView(R.id.old_password)
    EditText oldPassword;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.password_again)
    EditText passwordAgain;

    private UserServiceImpl mUserService = new UserServiceImpl();

    /**
     * This fragment is created without arguments.
     */
    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_changepwd;
    }

    @Override
    protected void initView() {
        setTitle(getStr(R.string.changepwd_title));
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        // setBack gives the toolbar its back action.
        setBack();
    }

    @OnClick(R.id.done)
    public void done() {
        String oStr = oldPassword.getText().toString();
        String nStr = password.getText().toString();
        // The old password is only checked for being empty; its length is not checked.
        if (StringUtils.isEmptyOrNull(oStr)) {
            showToast(R.string.input_empty);
            return;
        }
        // Length bounds are inclusive: 7 characters are rejected, while 8 and 20 are accepted.
        if (StringUtils.isEmptyOrNull(nStr) || nStr.length() < 8 || nStr.length() > 20) {
            showToast(getString(R.string.login_pwd_8));
            return;
        }
        // The confirmation is compared with the raw, untrimmed text.
        if (!nStr.equals(passwordAgain.getText().toString())) {
            showToast(getString(R.string.signup_pwd_differ));
            return;
        }
        ChangePwdReq req = new ChangePwdReq();
        // Only the hashed values leave the form; the plain text stays in the fields.
        req.setoPwd(MethodUtils.string2Sha1AndUpper(oStr));
        req.setnPwd(MethodUtils.string2Sha1AndUpper(nStr));
        // The progress dialog is shown before the request starts.
        PDialogUtil.startProgress(mActivity);
        mUserService.changePwd(getNameTag(), req, new DealProgressAndToastHttpCallback<NullResp>(mActivity) {
            @Override
            public void onSuccess(NullResp nullResp) {
                // The parent's success handling runs before the toast and the pop.
                super.onSuccess(nullResp);
                showToast(R.string.string_modify_success);
                pop();
            }
        });
    }
}
