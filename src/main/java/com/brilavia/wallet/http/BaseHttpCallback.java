package com.brilavia.wallet.http;

import com.brilavia.library.base.http.callback.ExtraCodeHttpCallBack;
import com.brilavia.wallet.event.LogoutEvent;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.AllActivity;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import org.greenrobot.eventbus.EventBus;

/**
 * Callback of an API request with every hook optional. A failure with a login-state code marks
 * isLoginError and, while the app believes it is logged in, asks the user to log in again once
 * (ConfirmDialog.loginError) before the logout goes out.
 */
public class BaseHttpCallback<T> extends ExtraCodeHttpCallBack<T> {

    /**
     * Set by onHttpFail: true when the failure code says the session is gone.
     */
    protected boolean isLoginError = false;

    @Override
    public void onSuccess(T data) {
    }

    /**
     * Success with an extraCode other than -1; nothing by default.
     */
    @Override
    public void onExtraCodeSuccess(T data) {
    }

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onHttpFail(int code, String data, String msg) {
        // login-state error codes; 1001 means logged in elsewhere
        isLoginError = code == 1000 || code == 1001 || code == -1000 || code == -1001;
        if (isLoginError && WorkApp.getShare().getBoolean("isLogin", false) && !ConfirmDialog.loginError
                && AllActivity.getTopActivity() != null) {
            ConfirmDialog.loginError = true;
            String message = code == 1001 ? MethodUtils.getString(R.string.other_place_login) : MethodUtils.getString(R.string.no_login);
            new ConfirmDialog(AllActivity.getTopActivity(), null, message, new DialogListener() {
                @Override
                public void cancel() {
                    ConfirmDialog.loginError = false;
                    EventBus.getDefault().postSticky(new LogoutEvent(true));
                }

                @Override
                public void confirm() {
                    ConfirmDialog.loginError = false;
                    EventBus.getDefault().postSticky(new LogoutEvent(true));
                }
            }, false, MethodUtils.getString(R.string.i_konw)).show();
        }
    }
}
