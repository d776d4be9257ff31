/*
 * Response pairing a long rebuildFileVersion with a lockValue string. The two are stored
 * independently, so lockValue can be null even when the version is set.
 */
package com.brilavia.wallet.mvp.model.resp.cloud;

public class RebuildResp {
    private long rebuildFileVersion;
    private String lockValue;

    public String getLockValue() {
        return lockValue;
    }

    public void setLockValue(String lockValue) {
        this.lockValue = lockValue;
    }

    public long getRebuildFileVersion() {
        return rebuildFileVersion;
    }

    public void setRebuildFileVersion(long rebuildFileVersion) {
        this.rebuildFileVersion = rebuildFileVersion;
    }
}
