/*
 * Response with the same two long fields as FileListInfoResp, fileVersion and rebuild. Both are 0
 * until set and are stored without checks.
 */
package com.brilavia.wallet.mvp.model.resp.cloud;

public class RebuildCompleteResp {
    private long fileVersion;
    private long rebuild;

    public long getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(long fileVersion) {
        this.fileVersion = fileVersion;
    }

    public long getRebuild() {
        return rebuild;
    }

    public void setRebuild(long rebuild) {
        this.rebuild = rebuild;
    }
}
