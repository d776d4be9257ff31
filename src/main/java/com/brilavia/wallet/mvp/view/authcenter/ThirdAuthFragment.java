/*
 * Runs one Google sign-in and routes the resulting server auth code by the type argument. initView
 * reads the arguments and builds the sign-in client, and the button launches the sign-in activity.
 * onActivityResult then wraps the code in a LoginReq and hands it to checkBind or auth. The bind
 * path chains checkBind, bind and reloadUser, each started only from the previous request's
 * onSuccess. The auth path writes bizType, captchaId and token into the shared RxHttpManager
 * headers before its request.
 */
package com.brilavia.wallet.mvp.view.authcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.library.base.http.manager.RxHttpManager;
import com.brilavia.library.base.http.model.ExtraData;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.model.resp.authcenter.AuthHandleEvent;
import com.brilavia.wallet.model.resp.authcenter.AuthSmsWeb;
import com.brilavia.wallet.model.resp.user.BindAuthResp;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.user.LoginReq;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Google account screen. TYPE_BIND links the Google account to the signed-in user (isOauthBind,
 * then bindOauth, then the user is reloaded). TYPE_AUTH and TYPE_AUTH_WEB pass a held check for an
 * account without e-mail by signing in with its bound Google account (AuthCenter/oauths/google):
 * TYPE_AUTH puts the token into the shared headers and posts AuthHandleEvent, TYPE_AUTH_WEB hands
 * token, captchaId and bizType to the web page as AuthSmsWeb.
 */
public class ThirdAuthFragment extends BaseSupportFragment {

    /**
     * Values of the type argument. Only TYPE_BIND takes the bind path, so every other value, known
     * or not, runs auth, where only TYPE_AUTH_WEB gets the web branch.
     */
    public static final int TYPE_BIND = 0;
    public static final int TYPE_AUTH = 1;
    public static final int TYPE_AUTH_WEB = 2;

    /**
     * Passed to startActivityForResult and checked first in onActivityResult, so results for other
     * requests are ignored here.
     */
    public final static int googleRequestCode = 5602;

    /**
     * Leaves bizType, captchaId and token null, which suits TYPE_BIND because checkBind, bind and
     * reloadUser never read them.
     */
    public static ThirdAuthFragment newInstance(int type) {
        return newInstance(type, null, null, null);
    }

    /**
     * All four values travel in the arguments bundle and are copied into fields in initView; null
     * strings are stored as given.
     */
    public static ThirdAuthFragment newInstance(int type, String bizType, String captchaId, String token) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("bizType", bizType);
        args.putString("captchaId", captchaId);
        args.putString("token", token);
        ThirdAuthFragment fragment = new ThirdAuthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int type;
    private String bizType;
    private String captchaId;
    private String token;
    /**
     * Created in initView; googleSignIn and onActivityResult use it, so they depend on initView
     * having run first.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private UserServiceImpl userService = new UserServiceImpl();

    @Override
    protected int getContentView() {
        return R.layout.fragment_third_auth;
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @Override
    protected void initView() {
        // A missing type falls back to TYPE_BIND.
        type = mBundle.getInt("type", TYPE_BIND);
        bizType = mBundle.getString("bizType");
        captchaId = mBundle.getString("captchaId");
        token = mBundle.getString("token");
        // There are only two texts: one for binding, and one shared by TYPE_AUTH and
        // TYPE_AUTH_WEB.
        setTitle(type == TYPE_BIND ? R.string.third_auth_bind_title : R.string.third_auth_title);
        ((TextView) mRootView.findViewById(R.id.txt_tips)).setText(type == TYPE_BIND ? R.string.third_auth_bind_tip : R.string.third_auth_tip);
        mRootView.findViewById(R.id.btn_google).setOnClickListener(v -> googleSignIn());

        // Of what these options request, only the server auth code is used: onActivityResult sends
        // it to the server and treats its absence as failure.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestServerAuthCode("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    private void googleSignIn() {
        // Without usable Play Services no sign-in intent is started, and the login_installgoogle
        // message is shown instead.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity) == ConnectionResult.SUCCESS) {
            startActivityForResult(mGoogleSignInClient.getSignInIntent(), googleRequestCode);
        } else {
            MethodUtils.showToast(mActivity, getStr(R.string.login_installgoogle));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so the parent still sees every result; only the Google sign-in request
        // continues past this point.
        if (requestCode != googleRequestCode) {
            return;
        }
        // code stays null when getResult throws ApiException, as for a cancelled or failed
        // sign-in, and also when the account has no server auth code; both cases end at the empty
        // check below.
        String code = null;
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            code = account.getServerAuthCode();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmptyOrNull(code)) {
            showToast(R.string.timeout);
            // Signing out clears the cached Google account, so the next tap goes through sign-in
            // again instead of reusing that account.
            mGoogleSignInClient.signOut();
            return;
        }
        // 4: Google
        LoginReq req = new LoginReq();
        req.setvType(4);
        req.setAuthCode(code);
        req.setDeviceKey(WorkApp.getUuid());
        // Left open through the chained requests; the handlers that end a path close it.
        PDialogUtil.startProgress(mActivity);
        if (type == TYPE_BIND) {
            checkBind(req);
        } else {
            auth(req);
        }
    }

    /**
     * A Google account already bound to another user is refused by isOauthBind.
     */
    private void checkBind(LoginReq req) {
        // The response body is not read: any success forwards the same req, with the same Google
        // code, to bind, and the progress dialog stays open.
        userService.checkbindAuth(nameTag, req, new BaseHttpCallback<BindAuthResp>() {
            @Override
            public void onSuccess(BindAuthResp resp) {
                bind(req);
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                // Failure and error both close the dialog and end the flow. A failure shows the
                // server's info text; an error shows the timeout text.
                super.onHttpFail(code, data, info);
                PDialogUtil.stopProgress();
                showToast(info);
            }

            @Override
            public void onError(Throwable e) {
                PDialogUtil.stopProgress();
                showToast(R.string.timeout);
            }
        });
    }

    private void bind(LoginReq req) {
        // Success leaves the progress dialog open; reloadUser closes it after fetching the user.
        userService.bindAuth(nameTag, req, new BaseHttpCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                reloadUser();
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                PDialogUtil.stopProgress();
                showToast(info);
            }

            @Override
            public void onError(Throwable e) {
                PDialogUtil.stopProgress();
                showToast(R.string.timeout);
            }
        });
    }

    /**
     * The account page redraws from the cached user when it shows again, so the user is reloaded
     * before going back.
     */
    private void reloadUser() {
        // onSuccess only caches a non-null user. Closing the dialog, the success toast and the pop
        // all sit in onFinish rather than onSuccess.
        userService.getUserInfo(nameTag, new BaseHttpCallback<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel) {
                if (userModel != null) {
                    WorkApp.setUserMe(userModel);
                }
            }

            @Override
            public void onFinish() {
                PDialogUtil.stopProgress();
                showToast(R.string.third_auth_bind_success);
                pop();
            }
        });
    }

    private void auth(LoginReq req) {
        // The headers are set before the request so it carries the caller's bizType and captchaId.
        // The token is set only when non-empty, so a null or empty argument keeps whatever token
        // RxHttpManager already holds.
        RxHttpManager.getInstance().setBizType(bizType);
        RxHttpManager.getInstance().setxCaptchaId(captchaId);
        if (!StringUtils.isEmptyOrNull(token))
            RxHttpManager.getInstance().setXToken(token);
        userService.authGoogle(nameTag, req, new BaseHttpCallback<ExtraData>() {
            @Override
            public void onSuccess(ExtraData extraData) {
                PDialogUtil.stopProgress();
                // The web branch clears all three headers, then hands the new token plus the
                // original captchaId and bizType to the web page as a JSON string. If building the
                // JSON throws, nothing is posted, but the fragment still pops.
                if (type == TYPE_AUTH_WEB) {
                    RxHttpManager.getInstance().setXToken("");
                    RxHttpManager.getInstance().setBizType("");
                    RxHttpManager.getInstance().setxCaptchaId("");
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("token", extraData.getToken());
                        jsonObject.put("captchaId", captchaId);
                        jsonObject.put("bizType", bizType);
                        EventBus.getDefault().post(new AuthSmsWeb(jsonObject.toString()));
                    } catch (Exception e) {
                    }
                    pop();
                } else {
                    // This branch leaves the returned token and both values in the shared headers
                    // for later requests, and pops before posting AuthHandleEvent.
                    RxHttpManager.getInstance().setXToken(extraData.getToken());
                    RxHttpManager.getInstance().setBizType(bizType);
                    RxHttpManager.getInstance().setxCaptchaId(captchaId);
                    pop();
                    EventBus.getDefault().post(new AuthHandleEvent(extraData));
                }
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                // Only the web type resets the headers on failure; TYPE_AUTH keeps the values set
                // before the request.
                if (type == TYPE_AUTH_WEB) clearAuthHeaders();
                PDialogUtil.stopProgress();
                showToast(info);
            }

            @Override
            public void onError(Throwable e) {
                if (type == TYPE_AUTH_WEB) clearAuthHeaders();
                PDialogUtil.stopProgress();
                showToast(R.string.timeout);
            }
        });
    }

    /**
     * Resets the three shared header values to empty strings, the same reset the web success
     * branch does inline.
     */
    private void clearAuthHeaders() {
        RxHttpManager.getInstance().setXToken("");
        RxHttpManager.getInstance().setBizType("");
        RxHttpManager.getInstance().setxCaptchaId("");
    }
}
