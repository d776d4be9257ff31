/*
 * Carries one response token string in a request body. It stays null until setResponseToken is
 * called.
 */
package com.brilavia.wallet.mvp.model.req.authercenter;

public class AutherCenterGoogleCodeReq {

    private String responseToken;

    public String getResponseToken() {
        return responseToken;
    }

    public void setResponseToken(String responseToken) {
        this.responseToken = responseToken;
    }
}
