/*
 * Captures the current file-list version from DBInferface at construction. setCurrVersion can
 * override the captured value.
 */
package com.brilavia.wallet.mvp.model.req.cloud;

import io.renvovex.va.DBInferface;

public class RebuildReq {
    private long currVersion = DBInferface.getInstance().findVspFileListVersion();

    public long getCurrVersion() {
        return currVersion;
    }

    public void setCurrVersion(long currVersion) {
        this.currVersion = currVersion;
    }
}
