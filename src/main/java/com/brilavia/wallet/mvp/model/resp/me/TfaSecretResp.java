package com.brilavia.wallet.mvp.model.resp.me;

/**
 * The two-factor secret the server made for this account (Base32), to be entered in an
 * authenticator app before tfa/bind.
 */
public class TfaSecretResp {
    private String secret;

    public String getSecret() {
        return secret;
    }
}
