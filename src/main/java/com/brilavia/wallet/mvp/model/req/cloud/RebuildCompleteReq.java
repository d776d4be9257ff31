/*
 * Carries a rebuild version and a lock value read from WorkApp shared storage under vspLockValue
 * when the object is constructed.
 */
package com.brilavia.wallet.mvp.model.req.cloud;

import com.aldalio.global.WorkApp;

public class RebuildCompleteReq {
    /**
     * Defaults to 0 unless setCurrRebuildVersion is called.
     */
    private long currRebuildVersion;
    private String lockValue = WorkApp.getShare().getString("vspLockValue");

    public long getCurrRebuildVersion() {
        return currRebuildVersion;
    }

    public void setCurrRebuildVersion(long currRebuildVersion) {
        this.currRebuildVersion = currRebuildVersion;
    }

    public String getLockValue() {
        return lockValue;
    }

    public void setLockValue(String lockValue) {
        this.lockValue = lockValue;
    }
}
