package com.brilavia.wallet.model.resp.authcenter;

/**
 * The result of a code check started from a web page, as JSON text for the page's callback.
 */
public class AuthSmsWeb {
    private String data;

    public AuthSmsWeb(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
