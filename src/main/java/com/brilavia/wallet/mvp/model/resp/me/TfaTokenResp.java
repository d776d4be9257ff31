package com.brilavia.wallet.mvp.model.resp.me;

/**
 * The token tfa/verifyToken gives for a passed two-factor check.
 */
public class TfaTokenResp {
    private String token;

    public String getToken() {
        return token;
    }
}
