/*
 * Drives the photo backup settings screen. It loads the device's album list for the view, shows
 * the backup directory and the two stored switches, and turns switch and album changes into calls
 * on the BackUpPhotoHelper singleton. The auto-backup and Wi-Fi-only flags live in the user
 * settings held by WorkApp. Each change reads that object, sets one flag through a setter whose
 * return value is passed back to setUserSetting, and so stores the result. Helper results come
 * back through listener callbacks, which update the switches, show toasts or forward failures to a
 * caller-supplied listener, guarded by canUseActivity or canUsePresenter.
 */
package com.brilavia.wallet.mvp.presenter.cloud;

import android.app.Activity;

import com.brilavia.base.presenter.BaseRefreshPresenter;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.cloud.BackUpPhotoHelper;
import com.brilavia.wallet.manager.cloud.RenvoVexAction;
import com.brilavia.wallet.mvp.contract.cloud.BackUpPhotoSettingContract;
import com.brilavia.wallet.mvp.model.db.BucketBean;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.cloud.UploadInfoUtils;
import com.brilavia.wallet.utils.media.MediaUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import java.util.List;

public class BackUpPhotoSettingPresenter extends BaseRefreshPresenter<BackUpPhotoSettingContract.IBackUpPhotoSettingView, BucketBean>
        implements BackUpPhotoSettingContract.IBackUpPhotoSettingPresenter {

    public BackUpPhotoSettingPresenter(Activity mActivity, BackUpPhotoSettingContract.IBackUpPhotoSettingView mView) {
        super(mActivity, mView);
    }

    @Override
    protected List<BucketBean> loadDataByModel() {
        // The base refresh presenter fills its list from this. Each BucketBean is one album entry
        // whose status selectCheckAblum later changes.
        return MediaUtils.getInstance().findAlbum(true);
    }

    @Override
    public void initView() {
        // Runs the base setup first, then builds the header text from the backup_photo_by string
        // followed by the backup root directory wrapped in double quotes.
        super.initView();
        //初始化目录
        getView().setBackUpDir(MethodUtils.getString(R.string.backup_photo_by) + "\"" +
                UploadInfoUtils.getInstance().getBackupRootDir() + "\"");
        // Both switches start from the stored user settings, not from the helper's live state.
        getView().isOpenBackupPhoto(WorkApp.getContext().getUserSetting().isAutoBackXphoto());
        getView().isOpenWifiBack(WorkApp.getContext().getUserSetting().isWifiAutoBackup());
    }

    @Override
    public void setBackupPhoto(boolean isBackup) {
        // The stored flag changes only in vailSuccess, so a request that never reaches that check
        // leaves the saved setting as it was; success only logs.
        if (isBackup) {
            //校验是否能自动备份
            BackUpPhotoHelper.getInstance().startAutoBackUp(new BackUpPhotoHelper.OperListener() {
                @Override
                public void success() {
                    LogUtils.d("开始备份成功!!!");
                }

                @Override
                public void vailSuccess() {
                    LogUtils.d("校验成功,展示开启界面!!!");
                    //保存开启状态
                    WorkApp.getContext().setUserSetting(WorkApp.getContext().getUserSetting().setAutoBackXphoto(true));
                    getView().isOpenBackupPhoto(true);
                }

                @Override
                public void fail(String msg, int code) {
                    // Only code -2, and only while the activity is usable, flips the switch back
                    // off and toasts the message. Any other code leaves the switch where the user
                    // put it and the setting unchanged.
                    LogUtils.d("开始备份失败:" + code);
                    //不允许开启自动备份
                    if (canUseActivity() && code == -2) {
                        //还原开关状态
                        getView().setOpenBackup(false);
                        getView().showToast(msg);
                    }
                }
            });
        } else {
            // Mirrors the enable path: the flag is cleared and the switch shown off only in
            // vailSuccess, and code -2 flips the switch back on.
            BackUpPhotoHelper.getInstance().closeAutoBackUp(new BackUpPhotoHelper.OperListener() {
                @Override
                public void success() {
                }

                @Override
                public void vailSuccess() {
                    //保存开启状态
                    WorkApp.getContext().setUserSetting(WorkApp.getContext().getUserSetting().setAutoBackXphoto(false));
                    getView().isOpenBackupPhoto(false);
                }

                @Override
                public void fail(String msg, int code) {
                    //不允许关闭自动备份
                    if (canUseActivity() && code == -2) {
                        //还原开关状态
                        getView().setOpenBackup(true);
                        getView().showToast(msg);
                    }
                }
            });
        }
    }

    /**
     * Turning Wi-Fi-only on is saved at once, with no dialog and no helper call.
     */
    @Override
    public void setBackupByWifi(boolean isWifiBack) {
        //关闭不只依赖wifi备份
        if (!isWifiBack) {
            // Turning Wi-Fi-only off needs confirmation. The method returns right after showing
            // the dialog, so nothing is saved until confirm runs.
            new ConfirmDialog(mActivity, null, MethodUtils.getString(R.string.is_not_only_wifi_backup), MethodUtils.getString(R.string.string_close), null, new DialogListener() {
                @Override
                public void confirm() {
                    //保存设置
                    WorkApp.getContext().setUserSetting(WorkApp.getContext().getUserSetting().setWifiAutoBackup(false));
                    //查看自动备份是否开启
                    if (BackUpPhotoHelper.getInstance().canAutoBackUp()) {
                        // After false is saved, auto-backup is restarted only if the helper
                        // reports it can run. null is passed as the listener, so its result is not
                        // observed here.
                        LogUtils.d("开启4G开始自动备份!!!");
                        BackUpPhotoHelper.getInstance().startAutoBackUp(null);
                    }
                }

                @Override
                public void cancel() {
                    // Cancel restores the switch to on; the stored setting was never touched on
                    // this path.
                    getView().isOpenWifiBack(true);
                }
            }).show();

            return;
        }

        //设置只依赖wifi备份
        //保存设置
        WorkApp.getContext().setUserSetting(WorkApp.getContext().getUserSetting().setWifiAutoBackup(true));
    }

    @Override
    public void selectCheckAblum(BucketBean info, boolean isCheck, BackUpPhotoHelper.OperListener operatListener) {
        LogUtils.d("selectCheck:" + info.getDisplay_name() + " " + isCheck);
        // Status is written on the passed-in BucketBean before the helper call, 1 when checked and
        // 2 when unchecked, and is not reset here if the call fails. The caller's listener may be
        // null and hears only of failures.
        if (isCheck) {
            info.setStatus(1);
            //添加备份目录
            BackUpPhotoHelper.getInstance().addAblum(info.getBucket_id(), new RenvoVexAction() {
                @Override
                protected void success(String msg) {
                }

                @Override
                protected void fail(String msg, int code) {
                    if (canUsePresenter()) {
                        getView().showToast(msg);
                    }
                    //回调
                    if (operatListener != null) {
                        operatListener.fail(msg, code);
                    }
                }
            });
        } else {
            info.setStatus(2);
            BackUpPhotoHelper.getInstance().deleteAblum(info.getBucket_id(), new RenvoVexAction() {
                @Override
                protected void success(String msg) {
                    LogUtils.d("删除备份文件夹成功!!!");
                    BackUpPhotoHelper.getInstance().removeRuning(info.getBucket_id());
                }

                @Override
                protected void fail(String msg, int code) {
                    LogUtils.d("删除备份文件夹失败!!!");
                    // removeRuning runs after a successful delete, and after a failed one unless
                    // the code is -2, so with code -2 the running entry for this bucket id is
                    // kept.
                    if (code != -2) {
                        BackUpPhotoHelper.getInstance().removeRuning(info.getBucket_id());
                    }
                    if (canUsePresenter()) {
                        getView().showToast(msg);
                    }
                    //回调
                    if (operatListener != null) {
                        operatListener.fail(msg, code);
                    }
                }
            });
        }
    }

    @Override
    protected boolean isAsync() {
        // Reported to the base presenter, which uses it to decide how loadDataByModel is called.
        return true;
    }
}
