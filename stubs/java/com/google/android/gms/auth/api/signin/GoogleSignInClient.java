/* Stand-in for Google sign-in's GoogleSignInClient (com.google.android.gms.auth.api.signin): the
 * sign-in intent opens GoogleSignInActivity, which answers at once with the local account of
 * GoogleSignIn.accountEmail (or cancels when that is null). */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Context context;
    final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, GoogleSignInActivity.class)
                .putExtra(GoogleSignIn.EXTRA_REQUEST_ID, options.requestId)
                .putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.requestEmail)
                .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN_CLIENT_ID, options.idTokenClientId);
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
