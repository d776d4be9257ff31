/*
 * An HTTP callback that closes the shared progress dialog on success, error and server failure,
 * and tells the user about failures. A network error shows a timeout toast. A server failure shows
 * the server message as a toast, or, for the four login-state codes, a single confirm dialog on
 * the top activity; dismissing that dialog posts a sticky LogoutEvent. The activity is held weakly
 * and cleared after a toast.
 */
package com.brilavia.wallet.http;

import android.app.Activity;

import com.brilavia.wallet.event.LogoutEvent;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.aldalio.global.AllActivity;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class DealProgressAndToastHttpCallback<T> extends BaseHttpCallback<T> {


    WeakReference<Activity> activity;
    public DealProgressAndToastHttpCallback(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(T t) {
        PDialogUtil.stopProgress();

    }

    @Override
    public void onError(Throwable throwable) {
        PDialogUtil.stopProgress();
        if (activity != null) {
            MethodUtils.showToast(activity.get(), MethodUtils.getString(R.string.timeout));
            activity.clear();
        }

    }

    @Override
    public void onExtraCodeSuccess(T data) {

    }

    @Override
    public void onHttpFail(int code, String data, String msg) {
        // login-state error codes; 1001 means logged in elsewhere
        if (code == 1000 || code == 1001
                || code == -1000 || code == -1001) {
            // Sets the inherited isLoginError flag; it is reset to false for every other failure
            // code.
            isLoginError = true;
            PDialogUtil.stopProgress();
            String message = code == 1001 ? MethodUtils.getString(R.string.other_place_login) : MethodUtils.getString(R.string.no_login);
            // The dialog appears only when the stored isLogin preference is true and no login
            // dialog is already open. The static ConfirmDialog.loginError acts as a guard, so if
            // two requests fail with 1001, only the first shows a dialog.
            if (WorkApp.getShare().getBoolean("isLogin", false) && !ConfirmDialog.loginError) {
                ConfirmDialog.loginError = true;
                new ConfirmDialog(AllActivity.getTopActivity(), null, message, new DialogListener() {
                    @Override
                    public void cancel() {
                        // Both buttons release the guard before posting the logout event, so a
                        // later login failure can show the dialog again.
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
            // Login failures skip the toast below.
            return;

        }

        isLoginError = false;
        PDialogUtil.stopProgress();
        if (activity != null) {
            MethodUtils.showToast(activity.get(), msg);
            activity.clear();
        }
    }
}
