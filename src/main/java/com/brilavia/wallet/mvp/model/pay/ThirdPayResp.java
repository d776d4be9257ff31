/*
 * Holds a single URL scheme string for a third-party payment response.
 */
package com.brilavia.wallet.mvp.model.pay;

public class ThirdPayResp {
    private String urlScheme;

    public String getUrlScheme() {
        return urlScheme;
    }

    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }
}
