/*
 * Carries one DownloadInfo record plus two flags, isMustRefresh and isNotify, both false unless a
 * constructor sets them.
 */
package com.brilavia.wallet.event.cloud;

import com.brilavia.wallet.mvp.model.db.DownloadInfo;

public class RefreshDownloadFileEvent {
    public DownloadInfo mDownloadInfo;
    public boolean isMustRefresh=false;//是否必须刷新
    public boolean isNotify=false;//是否需要闪动状态栏

    /**
     * Leaves isNotify at false; the three-argument constructor is the only one that sets it.
     */
    public RefreshDownloadFileEvent(boolean isMustRefresh,DownloadInfo downloadInfo) {
        this.isMustRefresh=isMustRefresh;
        this.mDownloadInfo = downloadInfo;
    }

    public RefreshDownloadFileEvent(boolean isMustRefresh, boolean isNotify, DownloadInfo downloadInfo) {
        this.isMustRefresh=isMustRefresh;
        this.isNotify = isNotify;
        this.mDownloadInfo = downloadInfo;
    }
}
