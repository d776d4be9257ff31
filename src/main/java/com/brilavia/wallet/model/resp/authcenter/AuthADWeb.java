/*
 * Holds a web id, reachable both as a public field and through its getter and setter.
 */
package com.brilavia.wallet.model.resp.authcenter;

public class AuthADWeb {
    public String webId;

    public String getWebId() {
        return webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }
}
