/*
 * Hosts the image captcha in a full-screen transparent dialog and runs its network round trips.
 * initData stores the ExtraData, and after a short delay requestImage fetches a captcha image and
 * hands it to AuthImageCheckView. The view's click request comes back as a sticky
 * GetImageCodeTokenReq; the subscriber encodes the click data with a cookie-derived value, and
 * checkImageData submits it. A returned token is stored in RxHttpManager and announced with an
 * AuthHandleEvent before the dialog closes, while a failed check fetches a fresh image. EventBus
 * registration lasts from onCreate to onDismiss.
 */
package com.brilavia.wallet.mvp.view.authcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import com.brilavia.library.base.util.JsonHelpUtil;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.model.resp.authcenter.AuthHandleEvent;
import com.brilavia.wallet.mvp.dao.MinersUtils;
import com.brilavia.wallet.mvp.model.imagecode.CloseImageCode;
import com.brilavia.wallet.mvp.model.imagecode.GetImageCodeTokenReq;
import com.brilavia.wallet.mvp.model.imagecode.IndentifyRes;
import com.brilavia.wallet.mvp.model.imagecode.ValiImageCodeTokenReq;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthImageDialog extends DialogFragment {
    private AuthImageCheckView imageCheckView;
    /**
     * Each dialog creates its own service instance.
     */
    private UserServiceImpl userService = new UserServiceImpl();
    /**
     * Must be set through initData before requestImage or checkImageData runs, because both read
     * it without a null check.
     */
    private ExtraData extraData;
    private Context context;

    public AuthImageDialog() {
    }

    /**
     * The arguments bundle is empty; callers pass data through initData and setCodeRes after
     * creation.
     */
    public static AuthImageDialog newInstance() {
        AuthImageDialog fragment = new AuthImageDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Centers the window, clears the default background so only the layout shows, and
        // stretches the window to fill the screen; this is done in onStart, when the dialog window
        // exists.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_autherimage, container, false);
        context = this.getActivity();

        imageCheckView = (AuthImageCheckView) view.findViewById(R.id.imagecheckview);
        // Kept invisible until the first image request returns, so an empty captcha is not shown
        // while loading.
        imageCheckView.setVisibility(View.INVISIBLE);
        // Tapping the failure text fetches a new image behind a progress dialog.
        imageCheckView.setRetryCallBack(new UICallBack() {
            @Override
            public void handleCallBack(Object object) {
                //重新拉图片
                PDialogUtil.startProgress(context);
                requestImage();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with the registration in onCreate; EventBus keeps any sticky event posted after
        // this and delivers it to the next dialog that registers.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate lets the sticky subscribers below receive events from
        // AuthImageCheckView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only valid after onCreateView has set imageCheckView.
     */
    public void setCodeRes(IndentifyRes response, String account, String type) {
        imageCheckView.setCodeRes(response, account, type);
    }

    /**
     * The image request runs on the UI thread after a 200 ms sleep on a worker thread, so
     * getActivity() must still return an activity at that point; any exception, including an
     * interruption, drops the request without notice.
     */
    public void initData(ExtraData extraData) {
        this.extraData = extraData;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PDialogUtil.startProgress(context);
                            requestImage();
                        }
                    });
                } catch (Exception e) {

                }

            }
        }).start();
    }

    /**
     * Sends the captcha id, business type, device UUID and captcha type from extraData; the same
     * captcha id, business type and, when present, token are set on RxHttpManager first so the
     * request carries them.
     */
    private void requestImage() {
        GetImageCodeTokenReq codereq = new GetImageCodeTokenReq();
        codereq.setCaptchaId(this.extraData.getCaptchaId());
        codereq.setBizType(this.extraData.getBizType());
        codereq.setPhoneUUID(WorkApp.getUuid());
        codereq.setCaptchaType(this.extraData.getCaptchaType());

        RxHttpManager.getInstance().setxCaptchaId(this.extraData.getCaptchaId());
        RxHttpManager.getInstance().setBizType(this.extraData.getBizType());
        if (null != extraData.getToken()) {
            RxHttpManager.getInstance().setXToken(extraData.getToken());
        }
        userService.authImageCode("", codereq, new BaseHttpCallback<IndentifyRes>() {

            @Override
            public void onSuccess(IndentifyRes indentifyRes) {
                super.onSuccess(indentifyRes);
                // Every outcome stops the progress dialog and makes the check view visible;
                // failures pass a null response so that the view shows its retry text.
                imageCheckView.setVisibility(View.VISIBLE);
                PDialogUtil.stopProgress();
                // The business type is passed as the view's type, which validCode then sends back
                // as the captcha type.
                imageCheckView.setCodeRes(indentifyRes, "", codereq.getBizType());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PDialogUtil.stopProgress();
                imageCheckView.setVisibility(View.VISIBLE);
                MethodUtils.showToast(context, MethodUtils.getString(R.string.timeout));
                imageCheckView.setCodeRes(null, "", codereq.getBizType());
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                PDialogUtil.stopProgress();
                imageCheckView.setVisibility(View.VISIBLE);
                MethodUtils.showToast(context, info);
                imageCheckView.setCodeRes(null, "", codereq.getBizType());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetImageCodeTokenReq(GetImageCodeTokenReq req) {
        // Removed first so that the same sticky request is not delivered again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(GetImageCodeTokenReq.class);
        if (null != req.getCodeParam()) {
            // HTML escaping is turned off so that characters in the JSON are kept literally before
            // encoding.
            Gson gson = JsonHelpUtil.formatGson()
                .disableHtmlEscaping()
                .create();
            // Scans stored cookie entries numbered 1 to cookie_size for one containing the session
            // key name. Its value is the text after the key up to the first '.', and the
            // last matching entry wins. For example, "KEYabc.d" with key "KEY" gives "abc".
            String sessionKey = MinersUtils.getCookieKey();
            SharedPreferences preferences = WorkApp.getContext().getSharedPreferences("cookie_share", Context.MODE_PRIVATE);
            int size = preferences.getInt("cookie_size", 0);
            String value = "";
            for (int i = 1; i <= size; i++) {
                String str = preferences.getString("cookie_key" + i, "");
                int index = str.indexOf(sessionKey);
                if (!StringUtils.isEmpty(str) && (index != -1)) {
                    value = str.substring(index + sessionKey.length(), str.length());
                    int dotIndex = value.indexOf(".");
                    value = dotIndex == -1 ? value : value.substring(0, dotIndex);
                }
            }
            // Only the phone UUID, code type, account, captcha type and the encoded click
            // parameters are copied here; checkImageData then overwrites the captcha type and sets
            // the business type from extraData.
            ValiImageCodeTokenReq checkData = new ValiImageCodeTokenReq();
            checkData.setPhoneUUID(req.getPhoneUUID());
            checkData.setCodeType(req.getCodeType());
            checkData.setAccount(req.getAccount());
            checkData.setCaptchaType(req.getCaptchaType());
            // The click parameters are serialized to JSON and passed to MethodUtils.encode
            // together with the cookie value.
            checkData.setCodeParam(MethodUtils.encode(value, gson.toJson(req.getCodeParam())));
            checkImageData(checkData);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCloseImageCode(CloseImageCode data) {
        // Removed before dismissing so that a later dialog is not closed by the same event.
        EventBus.getDefault().removeStickyEvent(CloseImageCode.class);
        this.dismiss();
    }

    public void checkImageData(ValiImageCodeTokenReq checkData) {
        PDialogUtil.startProgress(context);
        // The captcha type from extraData replaces the one the click request carried, which
        // requestImage had set to the business type.
        checkData.setCaptchaType(this.extraData.getCaptchaType());
        checkData.setBizType(this.extraData.getBizType());

        RxHttpManager.getInstance().setxCaptchaId(this.extraData.getCaptchaId());
        RxHttpManager.getInstance().setBizType(this.extraData.getBizType());
        if (null != extraData.getToken()) {
            RxHttpManager.getInstance().setXToken(extraData.getToken());
        }
        userService.authImageCheckCode("", checkData, new BaseHttpCallback<ExtraData>() {
            @Override
            public void onSuccess(ExtraData indentifyRes) {
                super.onSuccess(indentifyRes);

                // A non-empty token becomes the shared X token, along with the captcha id and
                // business type, before AuthHandleEvent is posted; the progress dialog is left
                // running on this branch. Without a token, the progress stops and the dialog still
                // closes, with no event.
                if (null != indentifyRes && !StringUtils.isEmptyOrNull(indentifyRes.getToken())) {
                    String token = indentifyRes.getToken();
                    RxHttpManager.getInstance().setXToken(token);
                    RxHttpManager.getInstance().setxCaptchaId(extraData.getCaptchaId());
                    RxHttpManager.getInstance().setBizType(extraData.getBizType());
                    EventBus.getDefault().post(new AuthHandleEvent(indentifyRes));
                } else {
                    PDialogUtil.stopProgress();
                }
                dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MethodUtils.showToast(context, MethodUtils.getString(R.string.timeout));
                // A failed check fetches a fresh image instead of closing; the progress dialog
                // started in checkImageData is stopped by requestImage's callbacks.
                requestImage();
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                // The server message is shown, then a new image is fetched the same way.
                MethodUtils.showToast(context, info);
                requestImage();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
