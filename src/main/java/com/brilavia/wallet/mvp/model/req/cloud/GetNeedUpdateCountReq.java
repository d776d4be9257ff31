/*
 * Captures the current file-list version from DBInferface each time an instance is constructed.
 * setCurrVersion can replace it afterwards.
 */
package com.brilavia.wallet.mvp.model.req.cloud;

import io.renvovex.va.DBInferface;

public class GetNeedUpdateCountReq {
    private long currVersion = DBInferface.getInstance().findVspFileListVersion();

    public long getCurrVersion() {
        return currVersion;
    }

    public void setCurrVersion(long currVersion) {
        this.currVersion = currVersion;
    }
}
