/*
 * Runs a phone-or-email verification screen. The user enters an account, or has one passed in. An
 * optional server check decides whether a code may be sent. Then a code is sent, a 90-second
 * resend countdown runs, and the typed code is verified. Control goes initView → setupView → the
 * phone or email input → goSendCode, which picks a check by checkType; each check calls sendCode
 * when it passes, and sendCode's success switches to the code-entry layout through initCodeView.
 * captchId, token and bizType are written into the shared RxHttpManager singleton before every
 * send and verify request, and a sticky AuthSmsReSend event can replace captchId and token and
 * trigger a resend.
 */
package com.brilavia.wallet.mvp.view.authcenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.library.base.http.manager.RxHttpManager;
import com.brilavia.library.base.http.model.ExtraData;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.model.req.user.BaseNewUserReq;
import com.brilavia.wallet.model.resp.authcenter.AuthHandleEvent;
import com.brilavia.wallet.model.resp.authcenter.AuthSmsReSend;
import com.brilavia.wallet.model.resp.authcenter.AuthSmsWeb;
import com.brilavia.wallet.model.resp.user.VerifyPhoneAndEmailExistsResp;
import com.brilavia.wallet.mvp.model.req.authercenter.AutherCenterSmsReq;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.widget.inputCode.VerifyInputCodeView;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 短信认证
 */

public class AutherCenterFragment extends BaseSupportFragment {
    /**
     * Account-type codes stored under "accountType", held in currentType and sent as the request's
     * vType; anything other than PHONE is handled as email by getEtAccount.
     */
    public static final int EMAIL = 2;
    public static final int PHONE = 1;

    /**
     * Packs every argument into the Bundle under the keys initView reads back: bizType goes under
     * "type", the account type under "accountType" and the from flag under "operatType".
     */
    public static AutherCenterFragment newInstance(String bizType, int type, String account, String titleStr,
                                                   int checkType, String captchid,
                                                   String token, int from) {
        Bundle args = new Bundle();
        args.putString("type", bizType);
        args.putInt("accountType", type);
        args.putString("account", account);
        args.putString("name", titleStr);
        args.putInt("checkType", checkType);
        args.putString("captchid", captchid);
        args.putString("token", token);
        args.putInt("operatType", from);
        AutherCenterFragment fragment = new AutherCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String bizType;
    @BindView(R.id.layout_sms)
    View layout_sms;
    @BindView(R.id.inputtips)
    TextView inputtips;
    @BindView(R.id.cl_phone)
    View cl_phone;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.btn_next)
    Button btn;

    @BindView(R.id.cl_email)
    View cl_email;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.layout_code)
    View codeView;

    @BindView(R.id.layout_phoneemail)
    View layout_phoneemail;
    @BindView(R.id.txt_resend)
    TextView txt_resend;
    /**
     * Handle to the running resend countdown; null whenever no countdown is active, which is what
     * lets stopTimer be called more than once.
     */
    private Subscription subscription;

    @Override
    protected int getContentView() {
        return R.layout.fragment_auther;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }


    /**
     * Defaults are replaced in initView and by AuthSmsReSend; token is read without a default, so
     * it can become null, which is why the requests test it with isEmptyOrNull before setting it
     * as a header.
     */
    private String captchId = "";
    private String token = "";

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();



    }

    /**
     * Countdown length in seconds; waitTime counts down from it and is reset to it when it reaches
     * zero, so every countdown starts full.
     */
    private final int MAX_DIS = 90;
    private int waitTime = MAX_DIS;

    @Override
    protected void initView() {
        // Reads back the arguments stored by newInstance; a missing "accountType" falls back to
        // PHONE and a missing "checkType" to CHECKTYPE_EXIT.
        bizType = mBundle.getString("type");
        currentType = mBundle.getInt("accountType", PHONE);
        String title = mBundle.getString("name");
        captchId = mBundle.getString("captchid", "");
        tipsAccount = mBundle.getString("account");
        //无参数时手动输入
        checkType = mBundle.getInt("checkType", CHECKTYPE_EXIT);

        token = mBundle.getString("token");
        from = mBundle.getInt("operatType", 0);


        if (!StringUtils.isEmptyOrNull(title)) setTitle(title);
        // Flag stays true for the life of this fragment and is reset in onDestroy.
        WorkApp.authSmsIsOn = true;
        PDialogUtil.stopProgress();

        initSmsView();


    }

    private void initSmsView() {
        layout_sms.setVisibility(View.VISIBLE);
        setupView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        WorkApp.authSmsIsOn = false;
    }

    /**
     * Builds the tip line and then shows either the email or the phone input. With a passed
     * account, the tip uses the change_phone or change_email text. Without one, it falls back to
     * the logged-in user's email if non-empty, otherwise their phone.
     */
    private void setupView() {

        if (!StringUtils.isEmptyOrNull(tipsAccount)) {
            if (currentType == PHONE) {
                inputtips.setText(MethodUtils.getString(R.string.change_phone, "" + tipsAccount));
            } else {
                inputtips.setText(MethodUtils.getString(R.string.change_email, "" + tipsAccount));
            }
            if (!tipsAccount.contains("*")) {
                inputtips.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(WorkApp.getUserMe().getEmail())) {
                inputtips.setText(MethodUtils.getString(R.string.change_email, "" + (!TextUtils.isEmpty(WorkApp.getUserMe().getEmail()) ? WorkApp.getUserMe().getEmail() : "")));
            } else {
                inputtips.setText(MethodUtils.getString(R.string.change_phone, "" + (!TextUtils.isEmpty(WorkApp.getUserMe().getPhone()) ? WorkApp.getUserMe().getPhone() : "")));
            }
        }
        if (currentType == EMAIL) {
            initEmailView();
        } else {
            initPhoneView();
        }
    }

    /**
     * Hides the phone input and wires the email one. The clear icon empties the field, the watcher
     * enables next only while the text passes checkEmail, and next runs goSendCode with the
     * field's text.
     */
    private void initEmailView() {
        cl_phone.setVisibility(View.GONE);
        cl_email.setVisibility(View.VISIBLE);
        cl_email.findViewById(R.id.iv_delete_email).setOnClickListener(view -> {
            et_email.setText("");
        });
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.checkEmail(s + "")) {
                    btn.setEnabled(true);
                } else {
                    btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSendCode(et_email.getText().toString());
            }
        });
        //有参数时与若不是超级邮箱 不可编辑
        if (!StringUtils.isEmptyOrNull(tipsAccount) && !tipsAccount.contains("*")) {
            // Because the watcher was added above, this setText fires it, so the next button ends
            // up enabled exactly when the passed account is a valid email; the field is then
            // locked and the code is requested with no tap.
            et_email.setText(tipsAccount);
            et_email.setFocusable(false);
            et_email.setFocusableInTouchMode(false);

            cl_email.findViewById(R.id.iv_delete_email).setVisibility(View.GONE);
            //直接发送
            goSendCode(et_email.getText().toString());

        }

    }

    /**
     * checkType selects which server check runs before a send; from == 1 makes a verified code be
     * returned as an AuthSmsWeb event instead of as request headers.
     */
    int currentType = PHONE;
    int checkType = CHECKTYPE_EXIT;
    String tipsAccount;
    int from = 0;


    /**
     * Check modes, by what the code does: NONE sends at once, EXIT sends only when the account is
     * not registered, ACCOUNT only when it belongs to the current user, HASEXIT only when it is
     * registered.
     */
    public static final int CHECKTYPE_NONE = -1;
    public static final int CHECKTYPE_EXIT = 0;//检测限制被用
    public static final int CHECKTYPE_ACCOUNT = 1;//检测是否是本人
    public static final int CHECKTYPE_HASEXIT = 2;//检测是否存在

    /**
     * Mirror of initEmailView for phones, validated with MethodUtils.isMobile; there is no
     * passed-account shortcut here, so a phone code is only requested from a tap on next.
     */
    private void initPhoneView() {
        cl_email.setVisibility(View.GONE);
        cl_phone.setVisibility(View.VISIBLE);
        cl_phone.findViewById(R.id.iv_delete).setOnClickListener(view -> {
            et_phone.setText("");
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (MethodUtils.isMobile(s + "")) {
                    btn.setEnabled(true);
                } else {
                    btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSendCode(et_phone.getText().toString());
            }
        });
    }

    /**
     * Dispatches on checkType; a value outside the four constants silently does nothing.
     */
    private void goSendCode(String value) {
        if (checkType == CHECKTYPE_NONE) {
            sendCode(value, currentType);
        } else if (checkType == CHECKTYPE_EXIT) {
            checkAccountExist(value);
        } else if (checkType == CHECKTYPE_ACCOUNT) {
            checkAccountIsMine(value);
        } else if (checkType == CHECKTYPE_HASEXIT) {
            checkAccountNOExist(value);
        }
    }

    /**
     * Swaps the account input for the code-entry layout and shows where the code went. A completed
     * code goes to checkCode. Resend reruns goSendCode with the field's current text, so the same
     * pre-send check runs again before any new code.
     */
    private void initCodeView(String value, int currentType) {
        codeView.setVisibility(View.VISIBLE);
        layout_phoneemail.setVisibility(View.GONE);
        ((TextView) codeView.findViewById(R.id.txt_account)).setText(MethodUtils.getString(R.string.haved_send_code, value));
        VerifyInputCodeView verifyInputCodeView = codeView.findViewById(R.id.verify_code_view);
        verifyInputCodeView.setOnCompleteListener(new VerifyInputCodeView.Listener() {
            @Override
            public void onComplete(String content) {
                checkCode(content);
            }
        });
        txt_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSendCode(getEtAccount().getText().toString());
            }
        });
        startTimer();
    }

    private void startTimer() {
        stopTimer();
        waitTime = MAX_DIS;
        // The label shows the full 90 before the first tick; interval emits at time zero, so it
        // drops to 89 at once and reaches 0 after 89 more seconds, when resend is enabled again.
        txt_resend.setText(MethodUtils.getString(R.string.get_code_wait, "" + waitTime));
        txt_resend.setEnabled(false);
        // Ticks are produced on the io scheduler but handled on the main thread, since onNext
        // changes views.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        waitTime--;
                        if (waitTime == 0) {
                            waitTime = MAX_DIS;
                            txt_resend.setText(R.string.send_getcode);
                            txt_resend.setEnabled(true);
                            stopTimer();
                        } else {
                            txt_resend.setText(MethodUtils.getString(R.string.get_code_wait, "" + waitTime));
                            txt_resend.setEnabled(false);
                        }
                    }
                });

    }

    /**
     * The null check makes this a no-op when no countdown is running.
     */
    private void stopTimer() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    UserServiceImpl userService = new UserServiceImpl();

    /**
     * Verifies the typed code for the account shown in the visible field. The body's captchaId
     * comes from WorkApp.getUuid, while the header carries captchId from the arguments or the last
     * resend event.
     */
    private void checkCode(String content) {
        AutherCenterSmsReq req = new AutherCenterSmsReq();
        req.setCaptchaId(WorkApp.getUuid());
        req.setBizType(bizType);
        req.setValue(getEtAccount().getText().toString());
        req.setvType(currentType);
        req.setvCode(content);

        // RxHttpManager is a shared singleton, so these header values stay in effect for any later
        // request until something overwrites them.
        RxHttpManager.getInstance().setBizType(bizType);
        RxHttpManager.getInstance().setxCaptchaId(captchId);
        if (!StringUtils.isEmptyOrNull(token))
            RxHttpManager.getInstance().setXToken(token);

        PDialogUtil.startProgress(this.mActivity);
        userService.authCheckCode(nameTag, req, new BaseHttpCallback<ExtraData>() {

            @Override
            public void onSuccess(ExtraData authTfaResp) {
                super.onSuccess(authTfaResp);
                String token = authTfaResp.getToken();
                // from == 1 path: clears the shared headers, then packs the returned token with
                // captchId and bizType into JSON for AuthSmsWeb. A JSON error is swallowed, but
                // pop still runs either way.
                if (from == 1) {
                    try {
                        RxHttpManager.getInstance().setXToken("");
                        RxHttpManager.getInstance().setBizType("");
                        RxHttpManager.getInstance().setxCaptchaId("");
                        PDialogUtil.stopProgress();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("token", token);
                        jsonObject.put("captchaId", captchId);
                        jsonObject.put("bizType", bizType);
                        EventBus.getDefault().post(new AuthSmsWeb(jsonObject.toString()));
                    } catch (Exception e) {
                    }
                    pop();
                } else {
                    // Otherwise the returned token becomes the shared X-Token header next to
                    // bizType and captchId, so later requests carry the verification. The result
                    // is posted as AuthHandleEvent after the pop.
                    RxHttpManager.getInstance().setXToken(token);
                    RxHttpManager.getInstance().setBizType(bizType);
                    RxHttpManager.getInstance().setxCaptchaId(captchId);
                    pop();
                    EventBus.getDefault().post(new AuthHandleEvent(authTfaResp));
                }
            }

            // On a rejected code the server's message is shown and the code view stays open, so
            // the user can type again.
            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                PDialogUtil.stopProgress();
                MethodUtils.showToast(mActivity, info);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PDialogUtil.stopProgress();
                MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.timeout));
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });


    }

    /**
     * Requests a code for value. On success it shows the code view with that value and starts the
     * countdown; on failure it re-enables next. onFinish is what stops the progress dialog, so the
     * checks below leave their dialog running when they hand off to this method.
     */
    private void sendCode(String value, int type) {
        AutherCenterSmsReq req = new AutherCenterSmsReq();
        req.setCaptchaId(WorkApp.getUuid());
        req.setBizType(bizType);
        req.setValue(value);
        req.setvType(type);
        RxHttpManager.getInstance().setBizType(bizType);
        RxHttpManager.getInstance().setxCaptchaId(captchId);
        PDialogUtil.startProgress(this.mActivity);
        if (!StringUtils.isEmptyOrNull(token))
            RxHttpManager.getInstance().setXToken(token);

        userService.authSendCode(nameTag, req, new BaseHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                initCodeView(value, type);
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                MethodUtils.showToast(mActivity, info);
                getBtnNext().setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.timeout));
                getBtnNext().setEnabled(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                PDialogUtil.stopProgress();
            }
        });
    }

    /**
     * Returns the phone field for PHONE and the email field for any other type; the verify and
     * resend steps read the account from here.
     */
    private EditText getEtAccount() {
        if (currentType == PHONE) {
            return et_phone;
        }
        return et_email;

    }

    private Button getBtnNext() {
        return btn;
    }

    /**
     * Reuses an already open progress dialog instead of starting a second one, and disables next
     * so repeated taps cannot stack requests. Sends only when the server reports the account as
     * not existing; otherwise it toasts, re-enables next and reopens the keyboard.
     */
    private void checkAccountExist(String account) {
        if (!PDialogUtil.isShowing())
            PDialogUtil.startProgress(this.mActivity);
        getBtnNext().setEnabled(false);
        userService.acccountExist(getNameTag(), new BaseNewUserReq(currentType, account), new BaseHttpCallback<VerifyPhoneAndEmailExistsResp>() {
            @Override
            public void onSuccess(VerifyPhoneAndEmailExistsResp verifyPhoneAndEmailExistsResp) {
                super.onSuccess(verifyPhoneAndEmailExistsResp);
                if (verifyPhoneAndEmailExistsResp != null) {
                    if (verifyPhoneAndEmailExistsResp.isExits()) {
                        PDialogUtil.stopProgress();

                        showToast(R.string.phone_is_exist);
                        getBtnNext().setEnabled(true);
                        MethodUtils.delayShowSoft(getEtAccount());
                        if (PDialogUtil.isShowing())
                            PDialogUtil.stopProgress();
                    } else {//goto createsmscode
                        sendCode(account, currentType);
                    }
                } else {
                    PDialogUtil.stopProgress();
                    getBtnNext().setEnabled(true);
                    showToast(R.string.timeout);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showToast(R.string.timeout);
                getBtnNext().setEnabled(true);
                MethodUtils.delayShowSoft(getEtAccount());
                if (PDialogUtil.isShowing())
                    PDialogUtil.stopProgress();
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);

                showToast(info);
                getBtnNext().setEnabled(true);
                MethodUtils.delayShowSoft(getEtAccount());
                if (PDialogUtil.isShowing())
                    PDialogUtil.stopProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Inverse of checkAccountExist on the same endpoint: a code is sent only when the account does
     * exist, and a missing account gives the phone_is_notexist toast.
     */
    private void checkAccountNOExist(String account) {
        if (!PDialogUtil.isShowing())
            PDialogUtil.startProgress(this.mActivity);
        getBtnNext().setEnabled(false);
        userService.acccountExist(getNameTag(), new BaseNewUserReq(currentType, account), new BaseHttpCallback<VerifyPhoneAndEmailExistsResp>() {
            @Override
            public void onSuccess(VerifyPhoneAndEmailExistsResp verifyPhoneAndEmailExistsResp) {
                super.onSuccess(verifyPhoneAndEmailExistsResp);
                if (verifyPhoneAndEmailExistsResp != null) {
                    if (verifyPhoneAndEmailExistsResp.isExits()) {
                        sendCode(account, currentType);
                    } else {
                        PDialogUtil.stopProgress();
                        getBtnNext().setEnabled(true);
                        showToast(R.string.phone_is_notexist);

                    }
                } else {
                    PDialogUtil.stopProgress();
                    getBtnNext().setEnabled(true);
                    showToast(R.string.timeout);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showToast(R.string.timeout);
                getBtnNext().setEnabled(true);
                MethodUtils.delayShowSoft(getEtAccount());
                if (PDialogUtil.isShowing())
                    PDialogUtil.stopProgress();
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);

                showToast(info);
                getBtnNext().setEnabled(true);
                MethodUtils.delayShowSoft(getEtAccount());
                if (PDialogUtil.isShowing())
                    PDialogUtil.stopProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Uses the ownership endpoint instead of the existence one. A code is sent only when isMine is
     * true; otherwise the toast is chosen by currentType.
     */
    private void checkAccountIsMine(String account) {
        if (!PDialogUtil.isShowing())
            PDialogUtil.startProgress(this.mActivity);
        getBtnNext().setEnabled(false);
        userService.acccountIsMine(getNameTag(), new BaseNewUserReq(currentType, account), new BaseHttpCallback<VerifyPhoneAndEmailExistsResp>() {
            @Override
            public void onSuccess(VerifyPhoneAndEmailExistsResp verifyPhoneAndEmailExistsResp) {
                super.onSuccess(verifyPhoneAndEmailExistsResp);
                if (verifyPhoneAndEmailExistsResp != null) {
                    if (verifyPhoneAndEmailExistsResp.isMine()) {
                        sendCode(account, currentType);
                    } else {
                        PDialogUtil.stopProgress();
                        getBtnNext().setEnabled(true);
                        if (currentType == PHONE) {
                            showToast(R.string.please_input_right_account_phone);
                        } else {
                            showToast(MethodUtils.getString(R.string.please_input_right_account_email));
                        }


                    }
                } else {
                    PDialogUtil.stopProgress();
                    getBtnNext().setEnabled(true);
                    showToast(R.string.timeout);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showToast(R.string.timeout);
                getBtnNext().setEnabled(true);
                MethodUtils.delayShowSoft(getEtAccount());
                if (PDialogUtil.isShowing())
                    PDialogUtil.stopProgress();
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);

                showToast(info);
                getBtnNext().setEnabled(true);
                MethodUtils.delayShowSoft(getEtAccount());
                if (PDialogUtil.isShowing())
                    PDialogUtil.stopProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    /**
     * Sticky delivery lets an event posted before this fragment registered still arrive. Removing
     * it at once keeps it from being delivered again on a later registration. The resend then goes
     * straight to sendCode, skipping the checkType check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAuthSmsReSend(AuthSmsReSend event) {

        EventBus.getDefault().removeStickyEvent(event);
        captchId = event.getCaptchId();
        token = event.getToken();

        sendCode(getEtAccount().getText().toString(), currentType);
    }

}
