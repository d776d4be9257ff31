/* Stand-in for Google sign-in's GoogleSignIn (com.google.android.gms.auth.api.signin): sign-in
 * completes with a local account whose e-mail is accountEmail (set by tests and the start); the
 * server auth code is "authcode:" + e-mail. A result without an e-mail fails with status 12501
 * (cancelled). Tests that do not launch GoogleSignInActivity may pass answer(signInIntent) as the
 * result data. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static String accountEmail = "user@example.com";

    static final String EXTRA_REQUEST_ID = "gsi.requestId", EXTRA_REQUEST_EMAIL = "gsi.requestEmail",
            EXTRA_SERVER_CLIENT_ID = "gsi.serverClientId", EXTRA_ID_TOKEN_CLIENT_ID = "gsi.idTokenClientId",
            EXTRA_EMAIL = "gsi.email";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The result data the account chooser returns for a sign-in intent, or null without an account. */
    public static Intent answer(Intent signInIntent) {
        if (accountEmail == null) {
            return null;
        }
        return new Intent(signInIntent).putExtra(EXTRA_EMAIL, accountEmail);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return new Task<>(null, new ApiException(12501, "Sign in cancelled"));
        }
        GoogleSignInOptions options = new GoogleSignInOptions(data.getBooleanExtra(EXTRA_REQUEST_ID, false),
                data.getBooleanExtra(EXTRA_REQUEST_EMAIL, false), data.getStringExtra(EXTRA_SERVER_CLIENT_ID),
                data.getStringExtra(EXTRA_ID_TOKEN_CLIENT_ID));
        return new Task<>(new GoogleSignInAccount(email, options), null);
    }
}
