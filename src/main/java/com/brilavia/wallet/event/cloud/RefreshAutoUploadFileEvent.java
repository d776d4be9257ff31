/*
 * Carries one AutoUploadInfo record plus two flags, isMustRefresh and isNotify, both false unless
 * a constructor sets them.
 */
package com.brilavia.wallet.event.cloud;

import com.brilavia.wallet.mvp.model.db.AutoUploadInfo;

public class RefreshAutoUploadFileEvent {
    public AutoUploadInfo mUploadInfo;
    public boolean isMustRefresh=false;//是否必须刷新
    public boolean isNotify=false;//是否需要闪动状态栏

    /**
     * Leaves isNotify at false; the three-argument constructor is the only one that sets it.
     */
    public RefreshAutoUploadFileEvent(boolean isMustRefresh,AutoUploadInfo uploadInfo) {
        this.isMustRefresh=isMustRefresh;
        this.mUploadInfo = uploadInfo;
    }

    public RefreshAutoUploadFileEvent(boolean isMustRefresh, boolean isNotify, AutoUploadInfo uploadInfo) {
        this.isMustRefresh=isMustRefresh;
        this.isNotify = isNotify;
        this.mUploadInfo = uploadInfo;
    }
}
