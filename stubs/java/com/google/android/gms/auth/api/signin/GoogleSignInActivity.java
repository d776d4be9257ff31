/* Stand-in for Google sign-in's account chooser screen: answers the sign-in intent at once with
 * the e-mail of GoogleSignIn.accountEmail (RESULT_OK), or cancels when none is set. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GoogleSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = GoogleSignIn.answer(getIntent());
        setResult(result == null ? RESULT_CANCELED : RESULT_OK, result);
        finish();
    }
}
