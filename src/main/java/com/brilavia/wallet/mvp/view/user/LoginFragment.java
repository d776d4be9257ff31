/*
 * An email-and-password sign-in screen. signin() checks the input, builds a LoginReq with device
 * details and the hashed password, and sends it while a progress dialog is showing. A non-null
 * user from the server is stored in WorkApp together with an "isLogin" flag. The screen then
 * finishes its activity and posts a sticky LogoutEvent(false). The forget link opens
 * ForgetFragment.
 */
package com.brilavia.wallet.mvp.view.user;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.event.LogoutEvent;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.user.LoginReq;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.WebUtil;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import org.greenrobot.eventbus.EventBus;

/**
 * 登陆页面
 */
public class LoginFragment extends BaseSupportFragment  {



    public static LoginFragment newInstance() {
        return new LoginFragment();
    }
    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.password)
    EditText password;
    private UserServiceImpl userService = new UserServiceImpl();



    @Override
    protected int getContentView() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView() {
        setTitle(getStr(R.string.login_signin));
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @OnClick(R.id.forget)
    public void forget(){
        // Pushes the reset screen on top of this one, so popping it returns here.
        start(ForgetFragment.newInstance());
    }

    @OnClick(R.id.signin)
    public void signin(){
        String accountStr = account.getText().toString();
        String pStr = password.getText().toString();
        // Uses the same rules as the reset screen: an email-format account and a password of 8–20
        // characters.
        if(!StringUtils.checkEmail(accountStr)){
            MethodUtils.showToast(mActivity, getString(R.string.please_input_right_account_email));
            return;
        }
        if (StringUtils.isEmptyOrNull(pStr) || pStr.length() < 8 || pStr.length() > 20) {
            showToast(getString(R.string.login_pwd_8));
            return;
        }
        LoginReq req = new LoginReq();
        // vType 1 marks this email login, while RegistFragment sends 4 for Google and 6 for
        // Facebook.
        req.setvType(1);
        req.setDeviceToken(WorkApp.deviceToken);
        req.setOsType(2);
        // Produces "<model>-sdk:<sdk version>".
        req.setMobileName(MethodUtils.getModel() + "-sdk:" + MethodUtils.getSDKVersion());
        req.setDeviceKey(WorkApp.getUuid());
        req.setAppVersion(MethodUtils.getAppVersionName());
        req.setEmail(account.getText().toString());
        req.setPassword(MethodUtils.string2Sha1AndUpper(password.getText().toString()));
        req.setResourceVersionCode(WebUtil.singleton(mActivity).versioncode);
        // The dialog starts only after validation passes, so the early returns leave nothing to
        // close.
        PDialogUtil.startProgress(mActivity);
        userService.login(nameTag, req, new BaseHttpCallback<UserModel>(){

            @Override
            public void onSuccess(UserModel userMeModel) {
                super.onSuccess(userMeModel);
                PDialogUtil.stopProgress();
                // A null user counts as a failed login; the dialog has already been stopped above.
                if(userMeModel != null){
                    WorkApp.setUserMe(userMeModel);
                    // The user and the flag are stored before the event is posted, so subscribers
                    // that read WorkApp on receiving it see the new user.
                    WorkApp.getShare().put("isLogin", Boolean.valueOf(true));
                    activityFinish();
                    // postSticky keeps the event, so subscribers that register later still receive
                    // it.
                    EventBus.getDefault().postSticky(new LogoutEvent(false));
                }else {
                    showToast(MethodUtils.getString(R.string.login_fail));
                }
            }

            @Override
            public void onHttpFail(int httpCode, String code, String msg) {
                super.onHttpFail(httpCode, code, msg);
                PDialogUtil.stopProgress();
                showToast(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PDialogUtil.stopProgress();
                showToast(MethodUtils.getString(R.string.timeout));
            }
        });
    }
}
