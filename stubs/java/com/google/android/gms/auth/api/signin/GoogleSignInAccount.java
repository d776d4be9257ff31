/* Stand-in for Google sign-in's GoogleSignInAccount (com.google.android.gms.auth.api.signin): the
 * local account a stand-in sign-in gives, with the id, ID token and server auth code derived from
 * its e-mail ("authcode:" + e-mail) so a stand-in server can check them. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id, email, idToken, serverAuthCode;

    GoogleSignInAccount(String email, GoogleSignInOptions options) {
        this.email = options.requestEmail ? email : null;
        this.id = options.requestId ? Integer.toHexString(email.hashCode()) : null;
        this.idToken = options.idTokenClientId != null ? "idtoken:" + email : null;
        this.serverAuthCode = options.serverClientId != null ? "authcode:" + email : null;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
