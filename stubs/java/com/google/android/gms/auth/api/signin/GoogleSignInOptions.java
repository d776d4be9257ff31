/* Stand-in for Google sign-in's GoogleSignInOptions (com.google.android.gms.auth.api.signin): which
 * account data the sign-in asks for and the server client id the codes are made for. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(true, false, null, null);

    final boolean requestId, requestEmail;
    final String serverClientId, idTokenClientId;

    GoogleSignInOptions(boolean requestId, boolean requestEmail, String serverClientId, String idTokenClientId) {
        this.requestId = requestId;
        this.requestEmail = requestEmail;
        this.serverClientId = serverClientId;
        this.idTokenClientId = idTokenClientId;
    }

    public static final class Builder {
        private boolean requestId, requestEmail;
        private String serverClientId, idTokenClientId;

        public Builder(GoogleSignInOptions options) {
            requestId = options.requestId;
            requestEmail = options.requestEmail;
            serverClientId = options.serverClientId;
            idTokenClientId = options.idTokenClientId;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public Builder requestId() {
            requestId = true;
            return this;
        }

        /**
         * Google sign-in rejects a second, different server client id given to requestIdToken or
         * requestServerAuthCode. This stub keeps the two ids in separate fields and accepts any
         * pair.
         */
        public Builder requestServerAuthCode(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestId, requestEmail, serverClientId, idTokenClientId);
        }
    }
}
