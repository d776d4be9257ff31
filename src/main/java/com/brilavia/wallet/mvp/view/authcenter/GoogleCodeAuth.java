/*
 * Runs the Google check in a fragment without a view. showVerify attaches a VerifyFragment holding
 * the ExtraData and optional callback, and onCreate launches the sign-in intent. onActivityResult
 * takes the ID token, and verify sends it after setting the captcha headers. A missing ExtraData,
 * an empty token, a success and both failure paths each end in finish, which removes the fragment.
 */
package com.brilavia.wallet.mvp.view.authcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brilavia.library.base.http.manager.RxHttpManager;
import com.brilavia.library.base.http.model.ExtraData;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.model.resp.authcenter.AuthHandleEvent;
import com.brilavia.wallet.mvp.model.req.authercenter.AutherCenterGoogleCodeReq;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Google check: the user proves a Google account through Google sign-in, and its ID token goes to
 * AuthCenter/googleCaptcha/verify as the response token. With a callback the result is handed over
 * as JSON (token, captchaId, bizType); without one the token goes into the shared headers and
 * AuthHandleEvent is posted.
 */
public class GoogleCodeAuth {

    /**
     * onActivityResult acts only on results carrying this code.
     */
    public final static int googleRequestCode = 5603;
    private static final String TAG = "GoogleCodeAuth";

    /**
     * The sign-in result comes back to a fragment without a view added to the activity, which
     * removes itself once it has the answer.
     */
    public static void showVerify(Activity activity, ExtraData extraData, UICallBack callBack) {
        // activity must be a FragmentActivity, or the cast below throws. The fields are set
        // directly, not as arguments, so a fragment the system recreates starts with extraData
        // null and onCreate removes it.
        VerifyFragment fragment = new VerifyFragment();
        fragment.extraData = extraData;
        fragment.callBack = callBack;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class VerifyFragment extends Fragment {
        ExtraData extraData;
        UICallBack callBack;
        /**
         * A service instance of its own, used only by verify.
         */
        private UserServiceImpl userService = new UserServiceImpl();

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without ExtraData there is nothing to verify, so sign-in is never started.
            if (extraData == null) {
                finish();
                return;
            }
            // The ID token requested for this client id is the value verify sends.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                    .build();
            // Started from the fragment, so the answer arrives in this fragment's
            // onActivityResult.
            startActivityForResult(GoogleSignIn.getClient(getActivity(), gso).getSignInIntent(), googleRequestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Other codes return without finish, so the fragment stays attached.
            if (requestCode != googleRequestCode) {
                return;
            }
            String idToken = null;
            try {
                // getResult throws ApiException when sign-in fails or is cancelled; the catch then
                // leaves idToken null.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                idToken = account.getIdToken();
            } catch (ApiException e) {
                e.printStackTrace();
            }
            // A null or empty token counts as failure: it gives a timeout toast and removal, and
            // no AuthHandleEvent is posted.
            if (StringUtils.isEmptyOrNull(idToken)) {
                MethodUtils.showToast(getActivity(), MethodUtils.getString(R.string.timeout));
                finish();
                return;
            }
            verify(idToken);
        }

        private void verify(String responseToken) {
            // Captured here so the callbacks below can show toasts on it.
            Activity context = getActivity();
            PDialogUtil.startProgress(context);
            AutherCenterGoogleCodeReq req = new AutherCenterGoogleCodeReq();
            req.setResponseToken(responseToken);
            // The captcha id, the biz type and, when present, the original token go into the
            // shared headers before the call, so the verify request carries them.
            RxHttpManager.getInstance().setxCaptchaId(extraData.getCaptchaId());
            RxHttpManager.getInstance().setBizType(extraData.getBizType());
            if (extraData.getToken() != null) {
                RxHttpManager.getInstance().setXToken(extraData.getToken());
            }
            userService.authcheckgooglecode("", req, new BaseHttpCallback<ExtraData>() {
                @Override
                public void onSuccess(ExtraData resp) {
                    PDialogUtil.stopProgress();
                    // With a callback, the XToken set before the call stays in place; only the
                    // JSON carries the new token.
                    if (callBack != null) {
                        try {
                            // A JSON error skips the callback without notice, but finish still
                            // runs.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("token", resp.getToken());
                            jsonObject.put("captchaId", extraData.getCaptchaId());
                            jsonObject.put("bizType", extraData.getBizType());
                            callBack.handleCallBack(jsonObject.toString());
                        } catch (Exception e) {
                        }
                    } else {
                        // The new token replaces the old one, and the captcha id and biz type are
                        // written again before listeners hear of the pass.
                        RxHttpManager.getInstance().setXToken(resp.getToken());
                        RxHttpManager.getInstance().setxCaptchaId(extraData.getCaptchaId());
                        RxHttpManager.getInstance().setBizType(extraData.getBizType());
                        EventBus.getDefault().post(new AuthHandleEvent(resp));
                    }
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    PDialogUtil.stopProgress();
                    MethodUtils.showToast(context, MethodUtils.getString(R.string.timeout));
                    finish();
                }

                @Override
                public void onHttpFail(int code, String data, String info) {
                    // The base class handles the failure first; then the server's info text is
                    // shown.
                    super.onHttpFail(code, data, info);
                    PDialogUtil.stopProgress();
                    MethodUtils.showToast(context, info);
                    finish();
                }
            });
        }

        private void finish() {
            // Only a fragment still held by a manager is removed; getParentFragmentManager throws
            // otherwise.
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
