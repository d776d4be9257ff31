/*
 * Collects a two-factor code and sends it either as an unbind request or as a check for a business
 * type and tfa id, chosen by the "type" argument. initView reads the arguments and waits for the
 * code view to report a complete entry, which it stores before running the matching request. A
 * successful check pops the screen and posts the TfaTokenResp on EventBus for the screen waiting
 * on it. A successful unbind sets the cached user's tfaState to 0 and pops. Both requests show a
 * progress dialog that their callbacks stop.
 */
package com.brilavia.wallet.mvp.view.me;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.base.fragment.BaseWebFragment;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.me.TfaCheckReq;
import com.brilavia.wallet.mvp.model.resp.me.TfaTokenResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.widget.inputCode.VerifyInputCodeView;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import org.greenrobot.eventbus.EventBus;

public class TFAInputFragment extends BaseSupportFragment{
    private String bizType;
    private String tfaId;
    public static final String InputType_UNBIND="InputType_UNBIND";
    public static final String InputType_CHECK="InputType_CHECK";
    private String type;
    /**
     * Holds the last completed entry. Both request methods read it, so it is set before either
     * runs.
     */
    String code;
    @BindView(R.id.verify_code_view)
    VerifyInputCodeView mVerifyCodeView;
    UserServiceImpl userService = new UserServiceImpl();
    public static TFAInputFragment newInstance(String type){
        Bundle b=new Bundle();
        TFAInputFragment f=new TFAInputFragment();
        b.putString("type",type);
        f.setArguments(b);
        return f;
    }

    /**
     * bizType travels under the key "data" and is read back into bizType in initView.
     */
    public static TFAInputFragment newInstance(String type,String bizType,String tfaId){
        Bundle b=new Bundle();
        TFAInputFragment f=new TFAInputFragment();
        b.putString("type",type);
        b.putString("data",bizType);
        b.putString("tfaId",tfaId);
        f.setArguments(b);
        return f;
    }
    @Override
    protected int getContentView() {
        return R.layout.fragment_inputtfa;
    }

    @Override
    protected void initView() {
        this.setTitle(getStr(R.string.tfa_function_title));
        type=mBundle.getString("type");
        bizType=mBundle.getString("data");
        tfaId = mBundle.getString("tfaId");

        mVerifyCodeView.setOnCompleteListener(code1 -> {
            this.code=code1;
            // A type matching neither constant leaves a completed code unsent.
            if (type.equals(InputType_UNBIND)){
                requestUnbind();
            }else if (type.equals(InputType_CHECK)){
                requestCheck();
            }

        });
        mVerifyCodeView.showSoft();
    }

    @Override
    protected void initToolbar(View toolbar) {
        super.initToolbar(toolbar);
        this.setBack();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }


    private void requestCheck() {
        PDialogUtil.startProgress(mActivity);
        TfaCheckReq req=new TfaCheckReq();
        req.setBizType(bizType);
        req.setTfaId(tfaId);
        req.setTfaToken(code);
        // nameTag and the callback go to the service. On success the screen is popped before the
        // response is posted, so subscribers get it once this input is gone.
        userService.tfaCheck(nameTag, req, new BaseHttpCallback<TfaTokenResp>() {
            @Override
            public void onSuccess(TfaTokenResp o) {
                super.onSuccess(o);
                PDialogUtil.stopProgress();
                pop();
                EventBus.getDefault().post(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any thrown error is reported with the timeout message, whatever its cause.
                showToast(R.string.timeout);
                PDialogUtil.stopProgress();
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                // Server-side failures show the server's own info text instead.
                showToast(info);
                PDialogUtil.stopProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    private void requestUnbind() {
        PDialogUtil.startProgress(mActivity);
        TfaCheckReq req=new TfaCheckReq();
        req.setTfaToken(code);
        // Unlike requestCheck, this callback stops the progress dialog in onFinish, so the error
        // paths below need not stop it themselves.
        userService.tfaUnBind(nameTag, req, new BaseHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                PDialogUtil.stopProgress();
                showToast(getStr(R.string.tfa_function_unbind_success));
                // Updating the cached user is what makes TFABindFragment.checkView show the closed
                // layout once that screen is visible again.
                UserModel userModel = WorkApp.getUserMe();
                userModel.setTfaState(0);
                WorkApp.setUserMe(userModel);
                pop();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showToast(R.string.timeout);
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                showToast(info);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                PDialogUtil.stopProgress();
            }
        });
    }


    @OnClick(R.id.tfa_service)
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.tfa_service:
                BaseWebFragment newsFragment = BaseWebFragment.newInstance("spread/lord.html#/serviceTfa", "");
                // The web fragment is not started here. It is posted as a sticky event, so a
                // subscriber that registers later still receives it.
                EventBus.getDefault().postSticky(newsFragment);
                break;
        }
    }
}
