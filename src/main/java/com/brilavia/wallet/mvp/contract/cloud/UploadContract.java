/*
 * Binds the generic transfer list contract to UploadInfo tasks and adds one call each way for the
 * auto-backup header: the view shows it and the presenter handles its click.
 */
package com.brilavia.wallet.mvp.contract.cloud;

import com.brilavia.wallet.mvp.model.db.UploadInfo;

/**
 * 上传列表的view和persenter接口
 */
public interface UploadContract {
    interface IUploadPresenter extends BaseTransferContract.IBaseTransferPresenter<UploadInfo> {
        void clickAutoBackUpRight();
    }

    interface IUploadView extends BaseTransferContract.IBaseTransferView<UploadInfo> {
        void showAutoHeader();
    }
}
