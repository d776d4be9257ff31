package com.brilavia.wallet.mvp.view.authcenter;

import android.app.Activity;
import android.app.ActivityGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.library.base.http.model.ExtraData;
import com.brilavia.library.base.http.model.VerifyCodeEvent;
import com.brilavia.library.base.http.model.VerifyCodeRequestEvent;
import com.brilavia.wallet.model.resp.authcenter.AuthHandleEvent;
import com.brilavia.wallet.model.resp.authcenter.AuthSmsReSend;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.AllActivity;
import com.aldalio.global.WorkApp;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes the checks the server asks for (VerifyCodeRequestEvent, posted by HttpSubscriber on code
 * 2123 with the answer's ExtraData) and opens the one captchaCheckType names over the top screen.
 * A passed check puts its token into the shared headers and posts AuthHandleEvent; the held
 * request is then re-sent (VerifyCodeEvent). When the held request was the code send of the open
 * SMS / e-mail screen, that screen sends again with the token instead (AuthSmsReSend).
 */
public class AuthCenterDispatcher {

    /**
     * ExtraData.captchaCheckType values.
     */
    public static final int CHECK_SMS = 1;      // SMS / e-mail code
    public static final int CHECK_IMAGE = 2;    // tap-order image captcha
    public static final int CHECK_TFA = 3;      // two-factor code
    public static final int CHECK_GOOGLE = 4;   // Google check
    public static final int CHECK_AD = 5;       // rewarded ad
    public static final int CHECK_TILE = 6;     // tile-swap captcha

    private static AuthCenterDispatcher instance;

    private ExtraData pending;
    private boolean held;
    private boolean smsResend;

    /**
     * Registers the one dispatcher on the event bus; called once at start.
     */
    public static synchronized void install() {
        if (instance == null) {
            instance = new AuthCenterDispatcher();
            EventBus.getDefault().register(instance);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyCodeRequestEvent(VerifyCodeRequestEvent event) {
        ExtraData extraData = new Gson().fromJson(event.getJson(), ExtraData.class);
        if (extraData == null) {
            return;
        }
        pending = extraData;
        held = extraData.isBizApi();
        smsResend = WorkApp.authSmsIsOn;
        Activity activity = topActivity();
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        switch (extraData.getCaptchaCheckType()) {
            case CHECK_SMS:
                openSms(activity, extraData);
                break;
            case CHECK_IMAGE:
                AuthImageDialog imageDialog = AuthImageDialog.newInstance();
                imageDialog.show(fm, "");
                imageDialog.initData(extraData);
                break;
            case CHECK_TILE:
                AuthReasonImageDialog tileDialog = AuthReasonImageDialog.newInstance();
                tileDialog.show(fm, "");
                tileDialog.initData(extraData);
                break;
            case CHECK_TFA:
                AuthTfaDialog tfaDialog = AuthTfaDialog.newInstance();
                tfaDialog.show(fm, "");
                tfaDialog.initData(extraData, null);
                break;
            case CHECK_GOOGLE:
                GoogleCodeAuth.showVerify(activity, extraData, null);
                break;
            case CHECK_AD:
                new AuthCenterHandle().showVideoControl(new UserServiceImpl(), activity, "", false, extraData, null);
                break;
            default:
                break;
        }
    }

    /**
     * The code goes to the signed-in user's e-mail; an account without e-mail passes with its
     * Google account instead. Without a user the captcha id names the address.
     */
    private void openSms(Activity activity, ExtraData extraData) {
        BaseSupportFragment top = activity instanceof BaseSupportActivity ? ((BaseSupportActivity) activity).getTopFragment() : null;
        if (top == null) {
            return;
        }
        String address;
        if (WorkApp.getUserMe() != null && !StringUtils.isEmptyOrNull(WorkApp.getUserMe().getUserId())) {
            if (StringUtils.isEmptyOrNull(WorkApp.getUserMe().getEmail())) {
                top.start(ThirdAuthFragment.newInstance(ThirdAuthFragment.TYPE_AUTH, extraData.getBizType(), extraData.getCaptchaId(), extraData.getToken()));
                return;
            }
            address = WorkApp.getUserMe().getEmail();
        } else {
            address = extraData.getCaptchaId();
        }
        top.start(AutherCenterFragment.newInstance(extraData.getBizType(), AutherCenterFragment.EMAIL, address, extraData.getTitleStr(),
                extraData.getCaptchaCheckType(), extraData.getCaptchaId(), extraData.getToken(), 0));
    }

    /**
     * A check passed; its token is in the shared headers already.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthHandleEvent(AuthHandleEvent event) {
        if (pending == null) {
            return;
        }
        ExtraData extraData = pending;
        pending = null;
        if (smsResend) {
            String token = event.getData() != null ? event.getData().getToken() : null;
            EventBus.getDefault().postSticky(new AuthSmsReSend(extraData.getBizType(), extraData.getCaptchaId(), token));
        } else if (held) {
            EventBus.getDefault().postSticky(new VerifyCodeEvent(true));
        }
    }

    /**
     * The activity on screen; inside the tab host, the current tab's activity.
     */
    private Activity topActivity() {
        Activity activity = AllActivity.getTopActivity();
        if (activity != null && activity.getParent() instanceof ActivityGroup) {
            activity = activity.getParent();
        }
        if (activity instanceof ActivityGroup) {
            activity = ((ActivityGroup) activity).getCurrentActivity();
        }
        return activity;
    }
}
