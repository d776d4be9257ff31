/*
 * Carries one UploadInfo record plus two flags, isMustRefresh and isNotify, both false unless a
 * constructor sets them.
 */
package com.brilavia.wallet.event.cloud;

import com.brilavia.wallet.mvp.model.db.UploadInfo;

public class RefreshUploadFileEvent {
    public UploadInfo mUploadInfo;
    public boolean isMustRefresh=false;//是否必须刷新
    public boolean isNotify=false;//是否需要闪动状态栏

    /**
     * Leaves isNotify at false; only the three-argument constructor sets it.
     */
    public RefreshUploadFileEvent(boolean isMustRefresh,UploadInfo uploadInfo) {
        this.isMustRefresh=isMustRefresh;
        this.mUploadInfo = uploadInfo;
    }

    public RefreshUploadFileEvent(boolean isMustRefresh,boolean isNotify,UploadInfo uploadInfo) {
        this.isMustRefresh=isMustRefresh;
        this.isNotify = isNotify;
        this.mUploadInfo = uploadInfo;
    }
}
