/*
 * Defines the view and presenter pair for the photo backup settings screen: the presenter takes
 * album selections and the backup and Wi-Fi switches, and the view receives the resulting states.
 */
package com.brilavia.wallet.mvp.contract.cloud;

import com.brilavia.base.contact.ListContract;
import com.brilavia.wallet.manager.cloud.BackUpPhotoHelper;
import com.brilavia.wallet.mvp.model.db.BucketBean;

/**
 *  备份相册设置
 */
public interface BackUpPhotoSettingContract {
    /**
     * The view gets the album list through the inherited list refresh calls, one BucketBean per
     * album, and four setters push the switch states and the backup directory onto the screen.
     */
    interface IBackUpPhotoSettingView extends ListContract.IListRefreshView<BucketBean> {
        void isOpenBackupPhoto(boolean isOpen);
        void isOpenWifiBack(boolean isOpen);
        void setBackUpDir(String dir);
        void setOpenBackup(boolean isOpen);
    }

    interface IBackUpPhotoSettingPresenter extends ListContract.IListRefreshPersenter {
        //选择备份的相册
        void selectCheckAblum(BucketBean checkBean, boolean select, BackUpPhotoHelper.OperListener listener);
        //是否开启备份
        void setBackupPhoto(boolean isBackup);
        //是否开启WiFi网络备份
        void setBackupByWifi(boolean isWifi);
    }
}
