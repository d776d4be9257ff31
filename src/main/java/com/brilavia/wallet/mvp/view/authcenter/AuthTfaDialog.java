/*
 * Shows a full-screen dialog where the user types a two-factor code, and sends that code as soon
 * as the code view reports it complete. requestUpload reads extraData, so initData has to supply
 * it and the callback before a code is completed. On success the result goes to the UICallBack as
 * a JSON string, or, when there is no callback, into the shared RxHttpManager headers plus an
 * EventBus event; either way the dialog then closes. Failures only show a toast and leave the
 * dialog open for another attempt.
 */
package com.brilavia.wallet.mvp.view.authcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.brilavia.base.fragment.BaseWebFragment;
import com.brilavia.library.base.http.manager.RxHttpManager;
import com.brilavia.library.base.http.model.ExtraData;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.model.resp.authcenter.AuthHandleEvent;
import com.brilavia.wallet.mvp.model.req.authercenter.AuthCenterTfaReq;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.widget.UICallBack;
import com.brilavia.wallet.widget.inputCode.VerifyInputCodeView;
import com.aldalio.global.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AuthTfaDialog extends DialogFragment {

    private VerifyInputCodeView verifyInputCodeView;
    private UserServiceImpl userService = new UserServiceImpl();
    private ExtraData extraData;
    private UICallBack callBack;
    /**
     * Set in onCreateView from the host activity; the progress indicator and the toasts in the
     * request callbacks use it.
     */
    private Context context;

    /**
     * The bundle stays empty; all input arrives through initData instead of arguments.
     */
    public static AuthTfaDialog newInstance() {
        AuthTfaDialog fragment = new AuthTfaDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog exists by onStart, so its window can be centered, made transparent and
        // stretched to fill the screen, letting the inflated layout draw its own backdrop.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        windowparams.gravity = Gravity.CENTER;
        window.setAttributes(windowparams);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_authertfa, container, false);
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        context = getActivity();
        verifyInputCodeView = view.findViewById(R.id.verify_code_view);
        verifyInputCodeView.setOnCompleteListener(new VerifyInputCodeView.Listener() {
            @Override
            public void onComplete(String s) {
                requestUpload(s);
            }
        });
        // Posts the web page fragment as a sticky event, so a subscriber that registers after this
        // dialog closes still receives it.
        view.findViewById(R.id.tfa_service).setOnClickListener(v -> {
            EventBus.getDefault().postSticky(BaseWebFragment.newInstance("spread/lord.html#/serviceTfa", ""));
            dismiss();
        });
        return view;
    }

    public void initData(ExtraData extraData, UICallBack callBack) {
        // Stops any progress indicator still running when the dialog is handed its data.
        PDialogUtil.stopProgress();
        this.extraData = extraData;
        this.callBack = callBack;
    }

    private void requestUpload(String s) {
        PDialogUtil.startProgress(context);
        AuthCenterTfaReq req = new AuthCenterTfaReq();
        req.setBizType(extraData.getBizType());
        req.setCaptchaId(extraData.getCaptchaId());
        req.setTfaToken(s);
        // The shared HTTP manager carries the captcha id and business type as headers on this
        // call; the token header is replaced only when ExtraData has one, otherwise the earlier
        // token stays in place.
        RxHttpManager.getInstance().setxCaptchaId(extraData.getCaptchaId());
        RxHttpManager.getInstance().setBizType(extraData.getBizType());
        if (extraData.getToken() != null) {
            RxHttpManager.getInstance().setXToken(extraData.getToken());
        }
        userService.authTfaCode("", req, new BaseHttpCallback<ExtraData>() {
            @Override
            public void onSuccess(ExtraData authTfaResp) {
                super.onSuccess(authTfaResp);
                PDialogUtil.stopProgress();
                if (callBack != null) {
                    try {
                        // Combines the new token from the response with the captcha id and
                        // business type of the original request, giving an object with the keys
                        // token, captchaId and bizType.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("token", authTfaResp.getToken());
                        jsonObject.put("captchaId", extraData.getCaptchaId());
                        jsonObject.put("bizType", extraData.getBizType());
                        callBack.handleCallBack(jsonObject.toString());
                    } catch (Exception e) {

                    }
                    // Runs even when building the JSON throws, in which case the callback is
                    // skipped but the dialog still closes.
                    dismiss();
                } else {
                    //http set token
                    RxHttpManager.getInstance().setXToken(authTfaResp.getToken());
                    RxHttpManager.getInstance().setxCaptchaId(extraData.getCaptchaId());
                    RxHttpManager.getInstance().setBizType(extraData.getBizType());
                    EventBus.getDefault().post(new AuthHandleEvent(authTfaResp));
                    dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PDialogUtil.stopProgress();
                // Any transport error shows the timeout message, whatever its actual cause.
                MethodUtils.showToast(context, MethodUtils.getString(R.string.timeout));
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                PDialogUtil.stopProgress();
                // A server-side failure shows the message text the server returned.
                MethodUtils.showToast(context, info);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }
}
