/*
 * Describes one progress state: a progress value, a total allSize, an isShow flag that defaults to
 * true and an isError flag that defaults to false. The constructors set progress and optionally
 * isShow, while allSize and isError can only be set through their setters. toString reports
 * progress, isShow and allSize but leaves out isError.
 */
package com.brilavia.wallet.event.cloud;

public class UpdateFileListProgressEvent {
    private long progress;
    private boolean isShow = true;
    private long allSize;
    private boolean isError = false;

    public UpdateFileListProgressEvent() {
    }

    public UpdateFileListProgressEvent(long progress) {
        this.progress = progress;
    }

    public UpdateFileListProgressEvent(long progress,boolean isShow) {
        this.progress = progress;
        this.isShow = isShow;
    }

    public long getProgress() {
        return progress;
    }

    /**
     * Takes an int even though the field is a long, so a progress value beyond int range can only
     * be supplied through a constructor.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public long getAllSize() {
        return allSize;
    }

    public void setAllSize(long allSize) {
        this.allSize = allSize;
    }

    @Override
    public String toString() {
        return "UpdateFileListProgressEvent{" +
                "progress=" + progress +
                ", isShow=" + isShow +
                ", allSize=" + allSize +
                '}';
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }
}
