/*
 * Manages the user's certificate, an encoded private key, and the start-up of the cloud file list.
 * Importing from a file or from a cloud string decodes the key with the user id and checks it by
 * generating a wallet; the key is then stored on the VSP user and as a CertificateModel row.
 * Export encodes the key back and writes an encrypted JSON file. Resetting the certificate
 * replaces that row, clears old file records and tasks, and bumps the rebuild count that
 * checkFileListVersion later compares with the server's. updateFileVersionSuccess finishes
 * start-up by configuring VaConfig, posting sticky events and starting auto backup once, tracked
 * by static flags shared across calls.
 */
package com.brilavia.wallet.utils.cloud;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.brilavia.config.FileConstants;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.dialog.basebottom.BaseBottomAdapter;
import com.brilavia.wallet.dialog.basebottom.BaseBottomDialog;
import com.brilavia.wallet.event.cloud.InitSuccessEvent;
import com.brilavia.wallet.event.cloud.RequestNotifPermissionEvent;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.manager.cloud.BackUpPhotoHelper;
import com.brilavia.wallet.manager.cloud.RenvoVexAction;
import com.brilavia.wallet.manager.cloud.RenvoVexSubscribe;
import com.brilavia.wallet.manager.cloud.VaManager;
import com.brilavia.wallet.manager.cloud.VaRequestManager;
import com.brilavia.wallet.manager.download.DownloadManager;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.manager.upload.AutoUploadManager;
import com.brilavia.wallet.manager.upload.UploadManager;
import com.brilavia.wallet.mvp.model.db.CertificateModel;
import com.brilavia.wallet.mvp.model.db.CompleteFileModel;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.db.RecentFileInfo;
import com.brilavia.wallet.mvp.model.db.VspUserModel;
import com.brilavia.wallet.mvp.model.resp.cloud.FileListInfoResp;
import com.brilavia.wallet.mvp.service.impl.FileListSericeImpl;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.mvp.view.disk.DiskFragment;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.prirovia.hdtsdk.api.WalletInfo;
import com.prirovia.hdtsdk.inner.ZXWalletManager;

import io.renvovex.manager.VaConfig;
import io.renvovex.manager.filelist.VaFileListListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RenvoVexUtils {

    /**
     * Set once auto backup has been started so that later updateFileVersionSuccess calls do not
     * start it again; nothing in this class sets it back to false.
     */
    private static boolean isStartBackUpService = false;
    /**
     * Checked in updateFileVersionSuccess before isStartBackUpService; when it is false, backup is
     * skipped without being marked as started.
     */
    public static boolean isStartAutoBack = true;//是否可以启动自动备份线程

    /**
     * 检查该证书文件是否合法
     */
    public static boolean inputCertificateByFile(String filePath, Context mActivity, Uri mUri) {
        // A non-local path returns false with no toast, while every other failure path shows the
        // same certificate-exception toast.
        if (FileUtils.isLocal(filePath)) {
            try {
                JSONObject mJsonObject;
                // Above Android 9 (API 28) the JSON is read through the content Uri; otherwise it
                // is read from the file path.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    mJsonObject = StringUtils.readJson(mUri);
                } else {
                    mJsonObject = StringUtils.readJson(filePath);
                }
                LogUtils.i("==jsonObject keys: " + mJsonObject.length());
                String encodePrivatekey = mJsonObject.getString("privateKey");
                // The value is discarded: org.json getString throws JSONException when a key is
                // missing, so a file without a "name" entry is rejected through the catch below.
                mJsonObject.getString("name");
                if (StringUtils.isEmptyOrNull(encodePrivatekey)) {
                    MethodUtils.showToast(mActivity,MethodUtils.getString(R.string.certificate_file_exception));
                    return false;
                }
                String userId = WorkApp.getVspUserMe().getUserId();
                String deCodePrivate = StringUtils.deCodePrivate(encodePrivatekey, userId, 1);
                if (StringUtils.isEmptyOrNull(deCodePrivate)
                        || !deCodePrivate.startsWith("CMBTD://")) {
                    MethodUtils.showToast(mActivity,MethodUtils.getString(R.string.certificate_file_exception));
                    return false;
                }
                String privateKey = deCodePrivate.substring(8);
                // A null WalletInfo from generateWallet is the test that the key is usable, and
                // the wallet address it returns is what gets saved.
                WalletInfo info = ZXWalletManager.getInstance().generateWallet(privateKey);
                if (info == null) {//检查合法的证书文件
                    MethodUtils.showToast(mActivity,MethodUtils.getString(R.string.certificate_file_exception));
                    return false;
                }
                // Only after every check passes is the plain key put on the VSP user and the
                // still-encoded key stored with the wallet address.
                WorkApp.setVspUserMe(WorkApp.getVspUserMe().setLocalPrivate(privateKey));
                saveCertificateModel(encodePrivatekey, info.getWalletAddr());
                return true;
            } catch (JSONException e) {
                LogUtils.e(e.toString());
                MethodUtils.showToast(mActivity,MethodUtils.getString(R.string.certificate_file_exception));
                return false;
            }
        }
        return false;
    }


    /**
     * 检查该证书文件是否合法
     */
    public static boolean inputCertificateByCloud( String encodePrivatekey,Context mActivity) {

            // Same validation and storage as inputCertificateByFile, but starting from an encoded
            // key string instead of a JSON file, and with no catch because no JSON is parsed.
            if (StringUtils.isEmptyOrNull(encodePrivatekey)) {
                MethodUtils.showToast(mActivity,MethodUtils.getString(R.string.certificate_file_exception));
                return false;
            }
            String userId = WorkApp.getVspUserMe().getUserId();
            String deCodePrivate = StringUtils.deCodePrivate(encodePrivatekey, userId, 1);
            if (StringUtils.isEmptyOrNull(deCodePrivate)
                    || !deCodePrivate.startsWith("CMBTD://")) {
                MethodUtils.showToast(mActivity,MethodUtils.getString(R.string.certificate_file_exception));
                return false;
            }
            String privateKey = deCodePrivate.substring(8);
            WalletInfo info = ZXWalletManager.getInstance().generateWallet(privateKey);
            if (info == null) {//检查合法的证书文件
                MethodUtils.showToast(mActivity,MethodUtils.getString(R.string.certificate_file_exception));
                return false;
            }
            WorkApp.setVspUserMe(WorkApp.getVspUserMe().setLocalPrivate(privateKey));
            saveCertificateModel(encodePrivatekey, info.getWalletAddr());
            return true;

    }


    /**
     * 导出证书文件
     */
    public static void exportCertificateToFile(final Activity mActivity) {
        // A single-item bottom sheet; the click handler checks the item id, so a click on any
        // other id would do nothing.
        List<BaseBottomAdapter.Item> mList = new ArrayList<>();
        mList.add(new BaseBottomAdapter.Item(R.id.export_certificate_to_file, R.drawable.file,
                MethodUtils.getString(R.string.save_certificate_to_file)));
        BaseBottomDialog mBaseBottomDialog = new BaseBottomDialog(mActivity,
                MethodUtils.getString(R.string.export_renvovex_certificate_to), mList, (adapter, view, position) -> {
            int id = mList.get(position).id;
            if (id == R.id.export_certificate_to_file) {
                PDialogUtil.startProgress(mActivity);
                String userId = WorkApp.getUserMe().getUserId();
                String encoderPrivate = StringUtils.enCodePrivate(WorkApp.getVspUserMe().getLocalPrivate(), userId);
                // An empty encoding stops the progress dialog and aborts with an export-failure
                // toast before anything is written.
                if (StringUtils.isEmpty(encoderPrivate)) {
                    PDialogUtil.stopProgress();
                    MethodUtils.showToast(mActivity,MethodUtils.getString(R.string.certificate_encoder_exception_export_fail));
                    return;
                }
                // The file name is MethodUtils.getCertificateName() plus a ".renvovex.zip" suffix,
                // and it is also stored in the JSON's "name" field, which import requires.
                String outPath = MethodUtils.getCertificateName() + ".renvovex.zip";
                JSONObject mJsonObject = new JSONObject();
                try {
                    mJsonObject.put("privateKey", encoderPrivate);
                    mJsonObject.put("name", outPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    PDialogUtil.stopProgress();
                    MethodUtils.showToast(mActivity,MethodUtils.getString(R.string.certificate_encoder_exception_export_fail));
                }
                String filePath = FileConstants.CERTIFICATE_PATH;
                // Encryption and writing run on the io scheduler, and the result is delivered on
                // the main thread, where the progress dialog is stopped in both outcomes.
                Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
                    String enJsonFile = StringUtils.enJsonFile(mJsonObject.toString());//加密json字符串
                    StringUtils.writeJson(enJsonFile, filePath, outPath);
                    try {
                        // The existence check runs only after this fixed 2000 ms pause, so the
                        // progress dialog stays up for at least that long.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Success is judged solely by whether the output file exists after writing.
                    File file = new File(filePath, outPath);
                    if (file.exists()) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    } else {
                        // false reaches the subscriber, which shows the backup-failure
                        // toast.
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                            PDialogUtil.stopProgress();
                            if (aBoolean) {
                                // The dialog shows the folder path, and its confirm button copies
                                // that folder path, not the full file path, to the clipboard under
                                // the label "RenvoVexPath".
                                ConfirmDialog mConfirmDialog = new ConfirmDialog(mActivity,
                                        null,
                                        MethodUtils.getString(R.string.certificate_backup_to, filePath),
                                        MethodUtils.getString(R.string.copy_path),
                                        MethodUtils.getString(R.string.i_konw), new DialogListener() {
                                    @Override
                                    public void confirm() {
                                        ClipboardManager mClipboardManager =
                                                (ClipboardManager) WorkApp.workApp.getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData mClipData = ClipData.newPlainText("RenvoVexPath", filePath);
                                        mClipboardManager.setPrimaryClip(mClipData);
                                        MethodUtils.showToast(mActivity,MethodUtils.getString(R.string.copy_certificate_path_success));
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                                mConfirmDialog.show();
                            } else {
                                MethodUtils.showToast(mActivity,MethodUtils.getString(R.string.backup_certificate));
                            }

                        });
            }
        });
        mBaseBottomDialog.show();
    }


    /**
     * 生成钱包信息(公私钥等信息)
     */
    public static WalletInfo createWalletInfo() {
        // Delegates to HDTManage with no extra handling, so a null result is passed straight
        // through.
        WalletInfo info = HDTManage.getInstance().generateWallet();
        return info;
    }


    /**
     * 保存证书(私钥,地址)信息到本地数据库
     */
    public static void saveCertificateModel(String encodePrivatekey, String bitriceAddress) {
        // Always inserts a new row and never removes earlier ones; resetCertificateSuccess deletes
        // the user's rows first so the new row replaces them.
        CertificateModel dbMode = new CertificateModel();
        dbMode.setUserId(WorkApp.getUserMe().getUserId());
        dbMode.setBitriceAddress(bitriceAddress);
        dbMode.setEncoderValue(encodePrivatekey);
        dbMode.save();
    }

    /**
     * 处理当前正在进行的任务
     *
     * @param isDelete 是否删除当前任务
     */
    public static void dealAllTask(boolean isDelete) {
        LogUtils.d("处理进行中的任务 是否需要删除:" + isDelete);
        // The callbacks are empty, so the success or failure of the clear and pause calls is not
        // acted on here.
        RenvoVexAction mRenvoVexAction = new RenvoVexAction() {
            @Override
            protected void success(String msg) {

            }

            @Override
            protected void fail(String msg, int status) {

            }
        };
        // Delete mode clears the tasks of all three managers plus the user's completed and recent
        // file records. Otherwise, tasks are paused, auto backup is stopped and the managers are
        // released, while stored records are kept.
        if (isDelete) {
            DownloadManager.getInstance().clearAlling(mRenvoVexAction);
            UploadManager.getInstance().clearAlling(mRenvoVexAction);
            AutoUploadManager.getInstance().clearAlling(mRenvoVexAction);
            LitePal.deleteAll(CompleteFileModel.class, "userId = ?", WorkApp.getVspUserMe().getUserId());
            LitePal.deleteAll(RecentFileInfo.class, "vistorId = ?", WorkApp.getVspUserMe().getUserId());
        } else {
            DownloadManager.getInstance().pauseAllTask(mRenvoVexAction, false);
            UploadManager.getInstance().pauseAllTask(mRenvoVexAction, false);
            BackUpPhotoHelper.getInstance().stopAutoBackUp();
            AutoUploadManager.getInstance().exitPauseCurrentTask(mRenvoVexAction);
            AutoUploadManager.getInstance().release();
            DownloadManager.getInstance().release();
            UploadManager.getInstance().release();
        }

    }


    /**
     * 保存证书到数据库
     */
    public static void resetCertificateSuccess(final WalletInfo mWallet, final RenvoVexAction mAction) {
        // All steps run inside this callback, which is handed to VaRequestManager.newRequest
        // together with mAction.
        RenvoVexSubscribe mRenvoVexSubscribe = new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                // Old certificate rows are removed before saving, so the user keeps a single row
                // for the new wallet.
                LitePal.deleteAll(CertificateModel.class, "userId = ?", WorkApp.getVspUserMe().getUserId());
                VspUserModel vspUserMe = WorkApp.getVspUserMe();
                String encodePrivate = StringUtils.enCodePrivate(mWallet.getPrivateKey(), vspUserMe.getUserId());
                saveCertificateModel(encodePrivate, mWallet.getWalletAddr());
                // Existing file records and tasks are cleared only when the user already had a
                // local private key.
                if (!StringUtils.isEmptyOrNull(vspUserMe.getLocalPrivate())) {
                    deleteAllFile();//清空文件列表数据库信息
                    dealAllTask(true);//清空任务
                }
                vspUserMe.setUseSpace(0);
                // Rebuild and the list version are the values checkFileListVersion compares with
                // the server's rebuild count and file version.
                vspUserMe.setRebuild(vspUserMe.getRebuild() + 1);//重构次数+1
                vspUserMe.setVspFileListVersion(0);//文件列表版本重置为0
                vspUserMe.setBitriceAddress(mWallet.getWalletAddr());
                vspUserMe.setLocalPrivate(mWallet.getPrivateKey());
                vspUserMe.setIsTrusteeship(0);//重置托管标志位
                WorkApp.setVspUserMe(vspUserMe);
                // The result is set before super.call(subscriber) is invoked.
                setResult(true, "", 1);
                super.call(subscriber);
            }
        };
        VaRequestManager.getInstance().newRequest(mRenvoVexSubscribe, mAction);
    }


    /**
     * 清空数据库表中的全部文件
     */
    public static void deleteAllFile() {
        LogUtils.d("删除文件列表所有数据");
        // Only the current user's rows are deleted, matched on vistorId.
        LitePal.deleteAll(ListFileItem.class, "vistorId = ?", WorkApp.getUserMe().getUserId());
    }


    /**
     * Asks the server for its rebuild count and file-list version under mKey, then picks one of
     * three outcomes from the local values: accept, fetch changes, or refetch from zero. listener
     * may be null; each callback on it is guarded, though the listener is still passed on to
     * VaManager.
     */
    public static void checkFileListVersion(String mKey, final VaFileListListener listener) {
        LogUtils.d("校验文件列表");
        FileListSericeImpl mSericeImpl = new FileListSericeImpl();
        mSericeImpl.getFileListVersion(mKey, new BaseHttpCallback<FileListInfoResp>() {
            @Override
            public void onSuccess(FileListInfoResp data) {
                super.onSuccess(data);
                long localRebuild = WorkApp.getVspUserMe().getRebuild();
                long localVersion = WorkApp.getVspUserMe().getVspFileListVersion();
                long rebuild = data.getRebuild();
                long vspVersion = data.getFileVersion();
                LogUtils.d("localRebuild:" + localRebuild + " localVersion:" + localVersion +
                        " vspRebuild:" + rebuild + " vspVersion:" + vspVersion);
                // Example: local rebuild 2 and version 5 against server rebuild 2 and version 7
                // takes the fetch branch below, while a server rebuild of 3 takes the outer else.
                if (localRebuild >= rebuild) {
                    LogUtils.d("本地文件列表重构次数大于等于服务器重构次数: localRebuild:" + localRebuild + " rebuild:" + rebuild);
                    // 本地文件列表版本大于等于服务器列表版本,更新本地版本为最新版本
                    if (localVersion >= vspVersion) {
                        LogUtils.d("本地文件列表版本大于等于服务器列表版本,更新本地版本为最新版本: localVersion:" +
                                localVersion + " vspVersion:" + vspVersion);
                        // Both stored values are overwritten with the server's even when the local
                        // ones are higher: local rebuild 3 and version 9 against server values 2
                        // and 4 ends up storing 2 and 4.
                        WorkApp.setVspUserMe(WorkApp.getVspUserMe().setVspFileListVersion(vspVersion).setRebuild(rebuild));
                        if (listener != null) {
                            listener.updateSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.toUpdateFileList(rebuild, vspVersion);
                        }
                        // Same rebuild but a newer server version: the listener is told the target
                        // values, and then VaManager fetches the file version data.
                        VaManager.getInstance().getVspFileVersionData(listener);
                    }
                } else {
                    // A higher server rebuild resets the version on the current VSP user object to
                    // 0, and the overload is called with true.
                    WorkApp.getVspUserMe().setVspFileListVersion(0);
                    if (listener != null) {
                        listener.toUpdateFileList(rebuild, vspVersion);
                    }
                    VaManager.getInstance().getVspFileVersionData(listener, true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (listener != null) {
                    // Network errors show a generic fetch-failure text, while HTTP failures below
                    // show the message supplied by the server.
                    listener.showDialog(MethodUtils.getString(R.string.get_filelist_data_fail));
                }
            }

            @Override
            public void onHttpFail(int statusCode, String choiceflag, String msg) {
                super.onHttpFail(statusCode, choiceflag, msg);
                if (listener != null) {
                    listener.showDialog(msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    /**
     * 同步文件列表成功
     */
    public static void updateFileVersionSuccess() {
        // The usage-limit query runs only on the first success; initSuccess is then set so later
        // calls skip it.
        if (!DiskFragment.initSuccess) {
            VaManager.getInstance().getUseLimitQuery();
        }
        DiskFragment.initSuccess = true;
        // VaConfig receives the VSP user's id, wallet address and local key, along with the
        // VA_PATH folder.
        VaConfig.getInstance().initParams(WorkApp.getVspUserMe().getUserId(),
                FileConstants.VA_PATH,
                WorkApp.getVspUserMe().getBitriceAddress(),
                WorkApp.getVspUserMe().getLocalPrivate());
        PDialogUtil.stopProgress();
        // Sticky posts let subscribers that register after this call still receive both events.
        EventBus.getDefault().postSticky(new RequestNotifPermissionEvent());
        EventBus.getDefault().postSticky(new InitSuccessEvent());
        // Backup starts at most once. It is skipped when disallowed, when already started, or when
        // BackUpPhotoHelper reports it cannot run, and the flag is set before startAutoBackUp is
        // called.
        if (!RenvoVexUtils.isStartAutoBack) {
            LogUtils.d("不允许启动自动备份线程!!!");
            return;
        }
        if (isStartBackUpService) {
            LogUtils.d("备份线程已经启动!!");
            return;
        }
        if (BackUpPhotoHelper.getInstance().canAutoBackUp()) {
            isStartBackUpService = true;
            BackUpPhotoHelper.getInstance().startAutoBackUp(null);
        }
    }


    /**
     * Returns true unconditionally.
     */
    public static boolean canUseCloud() {
        return true;
    }
}
