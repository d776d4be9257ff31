/*
 * Response carrying a file version number and a rebuild value as longs. The one-argument
 * constructor sets only fileVersion and leaves rebuild at 0, while the no-argument constructor
 * leaves both at 0.
 */
package com.brilavia.wallet.mvp.model.resp.cloud;

public class FileListInfoResp {
    /**
     *{"fileVersion":8}
     */

    private long fileVersion;
    private long rebuild;

    public FileListInfoResp(long fileVersion) {
        this.fileVersion = fileVersion;
    }

    public FileListInfoResp() {
    }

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
