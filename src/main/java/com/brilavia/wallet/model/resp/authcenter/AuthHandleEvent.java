/*
 * Event that wraps one ExtraData payload. The payload is set by the only constructor and can be
 * replaced with setData, so each instance is created with a payload argument.
 */
package com.brilavia.wallet.model.resp.authcenter;

import com.brilavia.library.base.http.model.ExtraData;

public class AuthHandleEvent {

    private ExtraData data;

    public ExtraData getData() {
        return data;
    }

    public void setData(ExtraData data) {
        this.data = data;
    }

    public AuthHandleEvent(ExtraData data) {
        this.data = data;
    }
}
