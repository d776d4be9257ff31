/*
 * Receives the Facebook login button's result for a RegistFragment. On success it shows the
 * fragment's own button, hides the SDK button, and passes the access token to login with type 6.
 * Cancel only prints, and an error shows the exception text in a toast.
 */
package com.brilavia.wallet.mvp.view.user;

import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class RegistFacebookCallback implements FacebookCallback<LoginResult> {
    /**
     * Fields and login are reached directly, which works because this class is in the same
     * package.
     */
    final RegistFragment fragment;

    RegistFacebookCallback(RegistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        System.out.println("");

        String id = loginResult.getAccessToken().getToken();
        fragment.fackbook.setVisibility(View.VISIBLE);
        fragment.faceBookBtn.setVisibility(View.GONE);
        // 6: Facebook login
        fragment.login(6,id);
    }

    @Override
    public void onCancel() {
        System.out.println("");
    }

    @Override
    public void onError(FacebookException error) {
        Toast.makeText(fragment.fackbook.getContext(), error.toString(), Toast.LENGTH_SHORT).show();
    }
}
