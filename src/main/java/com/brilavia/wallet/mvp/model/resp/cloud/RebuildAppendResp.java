/*
 * Response holding a single long, rebuildFileVersion, which stays 0 until setRebuildFileVersion
 * stores a value.
 */
package com.brilavia.wallet.mvp.model.resp.cloud;

public class RebuildAppendResp {
    private long rebuildFileVersion;

    public long getRebuildFileVersion() {
        return rebuildFileVersion;
    }

    public void setRebuildFileVersion(long rebuildFileVersion) {
        this.rebuildFileVersion = rebuildFileVersion;
    }
}
