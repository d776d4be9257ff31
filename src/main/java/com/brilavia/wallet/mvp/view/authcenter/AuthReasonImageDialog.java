/*
 * Shows a full-screen dialog with a transparent background that hosts AuthReasonImageLayout and
 * runs a two-step image captcha exchange. After initData stores the ExtraData, requestImage
 * fetches the tile images through UserServiceImpl and passes them to the layout. When a drag
 * finishes, the layout's callback passes the chosen pair to checkAuthImage for verification.
 * Before each request, the captcha id, biz type and token are copied into the RxHttpManager
 * singleton. The dialog stays registered on EventBus from onCreate to onDismiss and reloads or
 * closes on the sticky CloseReasonImageCode events the layout posts.
 */
package com.brilavia.wallet.mvp.view.authcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brilavia.library.base.http.manager.RxHttpManager;
import com.brilavia.library.base.http.model.ExtraData;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.model.resp.authcenter.AuthHandleEvent;
import com.brilavia.wallet.mvp.model.CloseReasonImageCode;
import com.brilavia.wallet.mvp.model.imagecode.GetImageCodeTokenReq;
import com.brilavia.wallet.mvp.model.imagecode.IndentifyRes;
import com.brilavia.wallet.mvp.model.req.authercenter.AuthCenterVerifyImgCaptcha;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 图像验证码弹框显示类
 */
public class AuthReasonImageDialog extends DialogFragment {
    private UserServiceImpl userService = new UserServiceImpl();
    /**
     * Holds the captcha id, biz type, captcha type and optional token from initData; requestImage
     * and checkAuthImage both dereference it, so initData must run before either.
     */
    private ExtraData extraData;
    private Context context;
    private AuthReasonImageLayout authReasonImageLayout;

    /**
     * The arguments bundle is empty; all inputs arrive later through initData.
     */
    public static AuthReasonImageDialog newInstance() {
        AuthReasonImageDialog dialog = new AuthReasonImageDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only from onStart on; a MATCH_PARENT layout with a transparent
        // background lets the inflated view fill the screen with no default dialog frame.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with the registration in onCreate, so events stop reaching a dismissed dialog.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCloseReasonImageCode(CloseReasonImageCode closeReasonImageCode) {
        // The event is sticky, so it is removed first; otherwise the next registration would
        // receive the same close or retry again.
        EventBus.getDefault().removeStickyEvent(CloseReasonImageCode.class);
        // Retry is set only by a tap on the layout's state text; the close button posts an event
        // without setting it.
        if (closeReasonImageCode.isRetry()) {
            requestImage();
        } else {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_auther_reason_image, container, false);
        // requestImage uses this context for progress and toasts and this layout for display, so
        // both must be set before any request.
        context = getActivity();
        authReasonImageLayout = view.findViewById(R.id.authreason_layout);
        return view;
    }

    public void initData(ExtraData extraData) {
        this.extraData = extraData;
        // Waits 200 ms off the main thread, then requests images on the UI thread, giving
        // onCreateView time to set context and authReasonImageLayout. Any exception is swallowed
        // and no request is made, including getActivity() returning null once the dialog is
        // detached.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestImage();
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /***
     * 请求图像验证码
     */
    private void requestImage() {
        // showLoading clears the grid and resets its size to zero, so the layout ignores touches
        // until images arrive.
        PDialogUtil.startProgress(context);
        authReasonImageLayout.showLoading();
        authReasonImageLayout.setTextHidden(false);
        GetImageCodeTokenReq getImageCodeTokenReq = new GetImageCodeTokenReq();
        getImageCodeTokenReq.setCaptchaId(extraData.getCaptchaId());
        getImageCodeTokenReq.setBizType(extraData.getBizType());
        getImageCodeTokenReq.setPhoneUUID(WorkApp.getUuid());
        getImageCodeTokenReq.setCaptchaType(extraData.getCaptchaType());
        // These values are stored on the shared RxHttpManager singleton before the call. The token
        // is replaced only when ExtraData carries one; otherwise the token already held stays.
        RxHttpManager.getInstance().setxCaptchaId(extraData.getCaptchaId());
        RxHttpManager.getInstance().setBizType(extraData.getBizType());
        if (extraData.getToken() != null) {
            RxHttpManager.getInstance().setXToken(extraData.getToken());
        }
        userService.authImageCaptcha2("", getImageCodeTokenReq, new BaseHttpCallback<IndentifyRes>() {
            @Override
            public void onSuccess(IndentifyRes indentifyRes) {
                super.onSuccess(indentifyRes);
                PDialogUtil.stopProgress();
                authReasonImageLayout.setTextHidden(true);
                // xLen is used as the column count. The layout returns an
                // AuthCenterVerifyImgCaptcha holding the two dragged tile indices, which goes
                // straight to verification.
                authReasonImageLayout.initImage(indentifyRes.getImgs(), indentifyRes.getxLen(), new UICallBack() {
                    @Override
                    public void handleCallBack(Object object) {
                        AuthCenterVerifyImgCaptcha authCenterVerifyImgCaptcha = (AuthCenterVerifyImgCaptcha) object;
                        checkAuthImage(authCenterVerifyImgCaptcha);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                PDialogUtil.stopProgress();
                MethodUtils.showToast(context, MethodUtils.getString(R.string.timeout));
                // Both failure paths leave the layout showing the reload text, and a tap on it
                // posts a retry event back to onCloseReasonImageCode.
                authReasonImageLayout.showRetry();
            }

            @Override
            public void onHttpFail(int code, String errorString, String msg) {
                super.onHttpFail(code, errorString, msg);
                PDialogUtil.stopProgress();
                MethodUtils.showToast(context, msg);
                authReasonImageLayout.showRetry();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });


    }


    /***
     * 校验图像验证码
     * @param authCenterVerifyImgCaptcha
     */
    private void checkAuthImage(AuthCenterVerifyImgCaptcha authCenterVerifyImgCaptcha) {
        PDialogUtil.startProgress(context);
        RxHttpManager.getInstance().setxCaptchaId(extraData.getCaptchaId());
        RxHttpManager.getInstance().setBizType(extraData.getBizType());
        if (extraData.getToken() != null) {
            RxHttpManager.getInstance().setXToken(extraData.getToken());
        }
        userService.verifyImageCaptcha2("", authCenterVerifyImgCaptcha, new BaseHttpCallback<ExtraData>() {
            @Override
            public void onSuccess(ExtraData indentifyRes) {
                super.onSuccess(indentifyRes);
                // A non-empty token means the captcha passed. It replaces the singleton's token,
                // and AuthHandleEvent carries the response to subscribers so the flow can
                // continue. Without a token, only the progress indicator is stopped.
                if (indentifyRes != null && !StringUtils.isEmptyOrNull(indentifyRes.getToken())) {
                    String token = indentifyRes.getToken();
                    RxHttpManager.getInstance().setXToken(token);
                    RxHttpManager.getInstance().setxCaptchaId(extraData.getCaptchaId());
                    RxHttpManager.getInstance().setBizType(extraData.getBizType());
                    // 继续进行
                    EventBus.getDefault().post(new AuthHandleEvent(indentifyRes));
                } else {
                    PDialogUtil.stopProgress();
                }
                // Runs in both branches, so a response without a token also closes the dialog.
                dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                PDialogUtil.stopProgress();
                MethodUtils.showToast(context, MethodUtils.getString(R.string.timeout));
                // A failed verification fetches a fresh set of images instead of keeping the same
                // grid.
                requestImage();
            }

            @Override
            public void onHttpFail(int code, String errorString, String msg) {
                super.onHttpFail(code, errorString, msg);
                PDialogUtil.stopProgress();
                MethodUtils.showToast(context, msg);
                requestImage();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });


    }
}
