/*
 * Wraps a single ad token string for a request, set and read through accessors.
 */
package com.brilavia.wallet.mvp.model.req.authercenter;

public class AutherCenterGoogleAdReq {
    private String adToken;

    public String getAdToken() {
        return adToken;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }
}
