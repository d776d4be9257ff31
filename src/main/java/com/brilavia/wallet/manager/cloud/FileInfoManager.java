/*
 * Runs the user-facing file actions of a cloud file browser: download, rename, move, open, show
 * details and delete, plus an action sheet that sends a selection to them. Each action first
 * checks its input and often asks for confirmation. It then wraps its work in a VaRequestManager
 * request: the subscribe part records an outcome with setResult, and the action part turns that
 * outcome into toasts, dialogs and listener callbacks. A progress dialog is started before each
 * request and stopped in both result branches. Outcomes go to the optional OperatListener, tagged
 * with the int type constants, and successful renames, moves and deletes post a sticky
 * RefreshFileEvent on EventBus.
 */
package com.brilavia.wallet.manager.cloud;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.brilavia.config.FileConstants;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.dialog.EditInfoDialog;
import com.brilavia.wallet.dialog.FileOperatDialog;
import com.brilavia.wallet.event.cloud.RefreshFileEvent;
import com.brilavia.wallet.manager.download.DownloadManager;
import com.brilavia.wallet.mvp.model.cloud.IBaseFileBrowserModel;
import com.brilavia.wallet.mvp.model.db.DownloadInfo;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.mvp.view.dialog.listener.InfoDialogListener;
import com.brilavia.wallet.mvp.view.disk.browser.PhotoInfoAcitvity;
import com.brilavia.wallet.utils.CMConvertUtils;
import com.brilavia.wallet.utils.CMPhoneUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.cloud.ListFileItemUtils;
import com.brilavia.wallet.utils.cloud.VaSdkCodeToString;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import io.renvovex.va.DBInferface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import rx.Subscriber;

/**
 * Its only state is the listener. Every callback path checks that listener for null, so an
 * instance built with the no-arg constructor still runs each action but only shows its own toasts
 * and dialogs.
 */
public class FileInfoManager {
    /**
     * Nullable receiver of outcomes, set through the constructor or setListener.
     */
    private OperatListener mListener;
    /**
     * Type codes handed to every OperatListener callback, so one receiver can tell which action
     * ended.
     */
    public static final int DOWNLOAD = 1;
    public static final int MOVE_TO = 3;
    public static final int RENAME = 2;
    public static final int FILE_DETAIL_INFO = 5;
    public static final int OPEN = 4;
    public static final int DELETE = 6;

    /**
     * An empty selection is rejected at once. Otherwise the checks run inside a request, and each
     * outcome is mapped to a result code: -1 is a plain error toast, -2 means every file is
     * already queued, -3 means only some are, and 1 means all are newly queued.
     */
    public void download(final Context mActivity, final List<ListFileItem> list) {
        if (list == null || list.size() == 0) {
            MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.please_select));
            if (mListener != null) {
                mListener.operatFail(DOWNLOAD);
            }
            return;
        }
        // Stopped again as the first step of both success and fail below.
        PDialogUtil.startProgress(mActivity, false);
        VaRequestManager.getInstance().<ListFileItem>newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                // The whole selection is walked before any decision, so the checks after the loop
                // see complete counts.
                List<ListFileItem> toDownload = new ArrayList<>();
                double downloadNeedSize = 0;
                boolean isHasDir = false;
                int fileExistQueueCount = 0;
                for (IBaseFileBrowserModel model : list) {
                    if (!model.isFile()) {
                        isHasDir = true;
                        continue;
                    }
                    // Example: files of size 100 and 40 reserve 150 and 60, so 210 is needed, and
                    // that total is then compared with the free space on the SD path.
                    downloadNeedSize += model.getSize() * 1.5; //文件需要的空间是文件的1.5倍
                    if (DownloadManager.getInstance().isExistDownloadQueue(model.getFileId()) != null) {
                        //文件已经在下载队列中
                        fileExistQueueCount++;
                    }
                    toDownload.add((ListFileItem) model);
                }
                // A single folder anywhere in the selection cancels the whole download, even when
                // files are selected too.
                if (isHasDir) {
                    setResult(false, MethodUtils.getString(R.string.donot_download_dir), -1);
                    super.call(subscriber);
                    return;
                }
                LogUtils.d("downloadNeedSize:" + downloadNeedSize);
                // Equality also counts as too little: 210 needed against exactly 210 free is
                // reported as not enough space.
                if (downloadNeedSize >= CMPhoneUtils.getFreeSpace(FileConstants.ABSOLUTE_SDPATH)) {
                    setResult(false, MethodUtils.getString(R.string.phone_space_no_enough), -1);
                    super.call(subscriber);
                    return;
                }
                if (toDownload.size() <= 0 && isHasDir) {
                    setResult(false, MethodUtils.getString(R.string.donot_download_dir), -1);
                    super.call(subscriber);
                    return;
                }
                if (toDownload.size() <= fileExistQueueCount) {
                    //全部文件都已经在下载队列中
                    //提示文件已经在下载队列
                    setResult(false, "", -2);
                    super.call(subscriber);
                    return;
                }
                // Receives the full list, including the files counted as already queued.
                DownloadManager.getInstance().enqueue(toDownload);
                if (fileExistQueueCount > 0) {
                    //有文件待下载，有文件已经在下载队列
                    int success = toDownload.size() - fileExistQueueCount;
                    setResult(false, MethodUtils.getString(R.string.download_tip, (success <= 0 ? 0 : success), fileExistQueueCount), -3);
                } else {//全部都待下载
                    if (toDownload.size() > 0) {
                        //有文件待下载
                        if (isHasDir) {
                            //有文件夹 过滤文件夹
                            setResult(true, MethodUtils.getString(R.string.create_downloadtask_no_contain_folder), 1);
                        } else {
                            setResult(true, MethodUtils.getString(R.string.create_download_task), 1);
                        }
                    } else {
                        //无文件待下载
                        if (isHasDir) {
                            //因为是文件夹 不能下载
                            setResult(false, MethodUtils.getString(R.string.donot_download_dir), -1);
                        } else {
                            setResult(false, MethodUtils.getString(R.string.please_select), -1);
                        }
                    }
                }
                // Hands on the recorded outcome; each branch above must call setResult before
                // super.call, as the early returns do.
                super.call(subscriber);
            }
        }, new RenvoVexAction() {
            @Override
            protected void success(String message) {
                PDialogUtil.stopProgress();
                MethodUtils.showToast(mActivity, message);
                if (mListener != null) {
                    mListener.operatSuccess(DOWNLOAD, null);
                }
            }

            @Override
            protected void fail(String message, int code) {
                PDialogUtil.stopProgress();
                // Both -2 and -3 appear as dialogs and end in operatSuccess when confirmed,
                // because the files are or will be queued. Any other code is reported as a plain
                // failure.
                switch (code) {
                    case -2:
                        LogUtils.d("文件已在下载队列!!!");
                        new ConfirmDialog(mActivity, null, MethodUtils.getString(R.string.file_is_exist_equeue), MethodUtils.getString(R.string.string_ok), null, new DialogListener() {
                            @Override
                            public void confirm() {
                                if (mListener != null) {
                                    mListener.operatSuccess(DOWNLOAD, null);
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        }, false).show();
                        break;
                    case -3:
                        LogUtils.d(message);
                        new ConfirmDialog(mActivity, null, message, MethodUtils.getString(R.string.string_ok), null, new DialogListener() {
                            @Override
                            public void confirm() {
                                if (mListener != null) {
                                    mListener.operatSuccess(DOWNLOAD, null);
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        }, false).show();
                        break;
                    default:
                        MethodUtils.showToast(mActivity, message);
                        if (mListener != null) {
                            mListener.operatFail(DOWNLOAD);
                        }
                }


            }
        });

    }

    /**
     * Shows an edit dialog filled with the current name. Only when it is confirmed does a request
     * start, asking the item to rename itself; the outcome arrives through editName's state
     * callback.
     */
    public void rename(Context mActivity, ListFileItem model) {
        if (model == null) {
            if (mListener != null) {
                mListener.operatFail(RENAME);
            }
            return;
        }
        EditInfoDialog dialog;
        dialog = new EditInfoDialog(mActivity, model.getName(), MethodUtils.getString(R.string.string_rename), MethodUtils.getString(R.string.please_input), MethodUtils.getString(R.string.please_input), new InfoDialogListener() {
            @Override
            public void cancel() {
                // Dismissing the editor reports cancel, not failure.
                if (mListener != null) {
                    mListener.cancel(RENAME);
                }
            }

            @Override
            public void confirm(String data) {
                PDialogUtil.startProgress(mActivity, false);
                VaRequestManager.getInstance().<ListFileItem>newRequest(new RenvoVexSubscribe() {
                    @Override
                    public void call(Subscriber<? super List<Object>> subscriber) {
                        // The request finishes only on Failure or Complete; any other state passed
                        // to this callback records nothing and leaves the request open.
                        model.editName(data, (state, progress, message) -> {
                            switch (state) {
                                case Failure:
                                    setResult(false, message, -1);
                                    super.call(subscriber);
                                    break;
                                case Complete:
                                    setResult(true, message, 1);
                                    super.call(subscriber);
                                    break;
                            }
                        });
                    }
                }, new RenvoVexAction() {
                    @Override
                    protected void success(String message) {
                        PDialogUtil.stopProgress();
                        MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.rename_success));
                        if (mListener != null) {
                            // This is the only operatSuccess call in this class with non-null
                            // extraData: the text the dialog returned.
                            mListener.operatSuccess(RENAME, data);
                        }
                        RefreshFileEvent event = new RefreshFileEvent();
                        EventBus.getDefault().postSticky(event);
                    }

                    @Override
                    protected void fail(String message, int code) {
                        PDialogUtil.stopProgress();
                        // The SDK error code is mapped to text; a null mapping falls back to the
                        // generic rename-failure string, so the message set by setResult is not
                        // shown here.
                        String vaCode = VaSdkCodeToString.specialCodeToString(code);

                        MethodUtils.showToast(mActivity, vaCode == null ? MethodUtils.getString(R.string.va_sdk_edit_name_fail) : vaCode);
                        if (mListener != null) {
                            mListener.operatFail(RENAME);
                        }
                    }
                });
            }
        }, model.isFile() ? MethodUtils.getNameDeleteExt(model.getName()).length() : 0, MethodUtils.getExtension(model.getName()));
        dialog.show();
    }

    /**
     * Checks the selection and the target folder, then asks for confirmation. On confirm, each
     * selected item gets a name that avoids clashes, is moved under the target and is handed to
     * VaManager.moveFile. The items are changed in place, because newList is the caller's own list
     * object.
     */
    public void moveTo(Context mActivity, List<ListFileItem> list, ListFileItem targetItem) {
        if (list == null || list.size() == 0) {
            MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.please_select));
            if (mListener != null) {
                mListener.operatFail(MOVE_TO);
            }
            return;
        }
        if (targetItem == null) {
            MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.please_select_target_file));
            if (mListener != null) {
                mListener.operatFail(MOVE_TO);
            }
            return;
        }
        // The target must be a folder; a file cannot receive items.
        if (targetItem.isFile) {
            MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.can_not_move_to_file));
            if (mListener != null) {
                mListener.operatFail(MOVE_TO);
            }
            return;
        }
        new ConfirmDialog(mActivity, MethodUtils.getString(R.string.move_file_tip, targetItem.getName()), new DialogListener() {
            @Override
            public void confirm() {
                PDialogUtil.startProgress(mActivity, false);

                VaRequestManager.getInstance().<ListFileItem>newRequest(new RenvoVexSubscribe() {
                    @Override
                    public void call(Subscriber<? super List<Object>> subscriber) {
                        List<ListFileItem> newList = null;
                        try {
                            newList = list;
                            // One timestamp serves the whole batch, so every moved item gets the
                            // same update time and day.
                            long currentTime = System.currentTimeMillis();
                            for (ListFileItem listFileItem : newList) {
                                // For files the extension is stripped so that a numbered part can
                                // go before it; the extension is added back below.
                                String newName = MethodUtils.getNameDeleteExt(listFileItem.getName());
                                if (listFileItem.isFile) {
                                    // Finds this user's other files with the same extension whose
                                    // name is equal or starts with the base name and a
                                    // parenthesis. For "a.txt" the patterns are "a.txt" and
                                    // "a(%)%" with suffix txt, and the item itself is excluded by
                                    // its id. This search is not limited to the target folder.
                                    List<ListFileItem> nameList = LitePal.where("vistorId = ? and (fileName = ? or fileName like ?) and isFile = 1 and fileID != ? and fileSuffix = ?", WorkApp.getUserMe().getUserId(), listFileItem.getName(), newName + "(%)%", listFileItem.getFileID(), listFileItem.getFileType()).find(ListFileItem.class);
                                    if (nameList != null && nameList.size() > 0) {
                                        // The number of clashing rows is passed as the starting
                                        // index, together with the clashes, to
                                        // ListFileItemUtils.getNewName.
                                        int index = nameList.size();
                                        newName = ListFileItemUtils.getNewName(nameList, newName, index);
                                    }
                                    newName += "." + listFileItem.getFileType();
                                } else {
                                    // Folders match on the exact name or the name followed by a
                                    // part in parentheses, and only among the children of the
                                    // target folder.
                                    List<ListFileItem> nameList = LitePal.where("vistorId = ? and (fileName = ? or fileName like ?) and isFile = 0 and fileID != ? and parentNodeID = ?", WorkApp.getUserMe().getUserId(), listFileItem.getName(), listFileItem.getName() + "(%)", listFileItem.getFileID(), targetItem.getFileId()).find(ListFileItem.class);
                                    if (nameList != null && nameList.size() > 0) {
                                        int index = nameList.size();
                                        newName = ListFileItemUtils.getNewName(nameList, newName, index);
                                    }
                                }
                                listFileItem.setFileName(newName);
                                listFileItem.setAction("AppendMove");
                                listFileItem.setParentNodeID(targetItem.getFileID());
                                listFileItem.setUpdateTime(currentTime);
                                Date date = new Date(currentTime);
                                // The timestamp is cut to local midnight with the deprecated Date
                                // fields: a move at 15:42 stores 00:00 of that day as the update
                                // day.
                                listFileItem.setUpdateDay(new Date(date.getYear(), date.getMonth(), date.getDate()).getTime());
                            }
                        } catch (Exception e) {
                            // An exception stops the loop partway, but moveFile below still runs
                            // with the items as far as they were updated.
                            e.printStackTrace();
                        }
                        // The request stays open until moveFile answers through this listener.
                        VaManager.getInstance().moveFile(newList, new VaManager.VaListener() {
                            @Override
                            public void success() {
                                LogUtils.d("移动完成");
                                setResult(true, null, 1);
                                superCall(subscriber);
                            }

                            @Override
                            public void fail(String message) {
                                LogUtils.d("移动失败");
                                setResult(false, message, -1);
                                superCall(subscriber);
                            }
                        });
                    }


                    // This helper lets the anonymous VaListener reach RenvoVexSubscribe.call, which
                    // `super` inside the listener could not name.
                    private void superCall(Subscriber<? super List<Object>> subscriber) {
                        super.call(subscriber);
                    }
                }, new RenvoVexAction() {
                    @Override
                    protected void success(String message) {
                        PDialogUtil.stopProgress();
                        MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.move_file_success));
                        if (mListener != null) {
                            mListener.operatSuccess(MOVE_TO, null);
                        }
                        RefreshFileEvent event = new RefreshFileEvent();
                        EventBus.getDefault().postSticky(event);

                    }

                    @Override
                    protected void fail(String message, int code) {
                        PDialogUtil.stopProgress();
                        MethodUtils.showToast(mActivity, message);
                        if (mListener != null) {
                            mListener.operatFail(MOVE_TO);
                        }
                        // Posted after a failed move as well, so file lists reload either way.
                        RefreshFileEvent event = new RefreshFileEvent();
                        EventBus.getDefault().postSticky(event);

                    }
                });
            }

            @Override
            public void cancel() {
                if (mListener != null) {
                    mListener.cancel(MOVE_TO);
                }
            }
        }).show();
    }

    /**
     * Downloaded items open from their local path; other items first prompt to download. In the
     * downloaded case the context must be an Activity, since it is cast. Confirming the prompt
     * hands off to download, which then reports under DOWNLOAD rather than OPEN.
     */
    public void open(Context mActivity, ListFileItem model) {
        if (model == null) {
            if (mListener != null) {
                mListener.operatFail(OPEN);
            }
            return;
        }
        //文件下载过
        if (model.isDownload()) {
            MethodUtils.openFile(model.getType(), (Activity) mActivity, model.getLocalPath(), false, model);
            if (mListener != null) {
                mListener.operatSuccess(OPEN, null);
            }
        } else {
            //文件未下载
            new ConfirmDialog(mActivity, MethodUtils.getString(R.string.download_can_open_tip), new DialogListener() {
                @Override
                public void confirm() {
                    // A one-item list, so download's folder and space checks apply to this file
                    // alone.
                    List<ListFileItem> list = new ArrayList<>();
                    list.add(model);
                    download(mActivity, list);
                }

                @Override
                public void cancel() {
                    if (mListener != null) {
                        mListener.cancel(OPEN);
                    }
                }
            }).show();
        }

    }

    /**
     * Starts the details screen and reports success at once; nothing waits for that screen.
     */
    public void fileDetailInfo(Context mActivity, ListFileItem model) {
        if (model == null) {
            if (mListener != null) {
                mListener.operatFail(FILE_DETAIL_INFO);
            }
            return;
        }
        PhotoInfoAcitvity.startActivity(mActivity, model);
        if (mListener != null) {
            mListener.operatSuccess(FILE_DETAIL_INFO, null);
        }
    }

    /**
     * Uses the default confirmation text.
     */
    public void delete(Context mActivity, List<ListFileItem> list) {
        delete(mActivity, list, MethodUtils.getString(R.string.delete_file_tip));
    }


    /**
     * After confirmation, the request checks whether a selected folder has uploads (code 1025) or
     * a selected item is downloading (code 1026) before deleting through VaManager. On 1026 the
     * user may go on; that removes the download tasks and deletes again without the checks.
     */
    public void delete(Context mActivity, final List<ListFileItem> copyList, String tip) {
        if (copyList == null || copyList.size() == 0) {
            MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.please_select));
            if (mListener != null) {
                mListener.operatFail(DELETE);
            }
            return;
        }

        new ConfirmDialog(mActivity, tip, new DialogListener() {
            // Filled inside the request and read later by the 1026 continue dialog, which is why
            // it lives on this listener instance and not in a local variable.
            List<DownloadInfo> needDeleteDownloads;

            @Override
            public void cancel() {
                if (mListener != null) {
                    mListener.cancel(DELETE);
                }
            }

            @Override
            public void confirm() {
                PDialogUtil.startProgress(mActivity, false);
                VaRequestManager.getInstance().<ListFileItem>newRequest(new RenvoVexSubscribe() {

                    @Override
                    public void call(Subscriber<? super List<Object>> subscriber) {
                        //判断文件夹是否有文件正在上传中
                        if (hasDirIsUse(copyList)) {
                            //文件夹有文件正在使用
                            LogUtils.d("有文件正在上传至删除的文件夹,不允许删除!!!");
                            // 1025 and 1026 are codes of this class, read back in fail below;
                            // their null message is never shown.
                            setResult(false, null, 1025);
                            super.call(subscriber);
                        } else {
                            //判断是否有文件在下载中
                            needDeleteDownloads = DownloadManager.getInstance().isOnDownload(copyList);
                            if (needDeleteDownloads != null && needDeleteDownloads.size() > 0) {
                                //有文件处于下载中
                                LogUtils.d("需要删除文件正在下载提示用户是否继续删除!!!");
                                setResult(false, null, 1026);
                                super.call(subscriber);
                            } else {
                                // The request finishes only when deleteFileMult answers through
                                // this listener.
                                VaManager.getInstance().deleteFileMult(copyList, new VaManager.VaListener() {
                                    @Override
                                    public void success() {
                                        LogUtils.d("删除完成");
                                        setResult(true, null, 1);
                                        superCall(subscriber);
                                    }

                                    @Override
                                    public void fail(String message) {
                                        LogUtils.d("删除失败");
                                        setResult(false, message, -1);
                                        superCall(subscriber);
                                    }
                                });
                            }
                        }


                    }

                    public void superCall(Subscriber<? super List<Object>> subscriber) {
                        super.call(subscriber);
                    }
                }, new RenvoVexAction() {
                    @Override
                    protected void success(String message) {
                        PDialogUtil.stopProgress();
                        MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.delete_success));
                        if (mListener != null) {
                            mListener.operatSuccess(DELETE, null);
                        }
                        RefreshFileEvent event = new RefreshFileEvent();
                        // Unlike the rename and move events, this one carries the deleted items.
                        event.setDeleteFiles(copyList);
                        EventBus.getDefault().postSticky(event);

                    }

                    @Override
                    protected void fail(String message, int code) {
                        PDialogUtil.stopProgress();
                        // 1025 only informs: the dialog has no listener, and nothing is deleted.
                        if (code == 1025) {
                            new ConfirmDialog(mActivity, MethodUtils.getString(R.string.delete_file_is_upload), null, false).show();
                        } else if (code == 1026) {
                            //需要删除的文件中有文件正在下载
                            new ConfirmDialog(mActivity, MethodUtils.getString(R.string.delete_file_is_download), new DialogListener() {
                                @Override
                                public void cancel() {
                                    LogUtils.d("用户取消下载!!!");
                                    if (mListener != null) {
                                        mListener.operatFail(DELETE);
                                    }
                                }

                                @Override
                                public void confirm() {
                                    LogUtils.d("继续删除,同时删除掉正在下载的数据!!!");
                                    // Removes the matching download tasks first, then deletes
                                    // without repeating the upload and download checks.
                                    DownloadManager.getInstance().deleteTask(needDeleteDownloads, null);
                                    newThreadDeleteFile();
                                }
                            }).show();
                        } else {
                            MethodUtils.showToast(mActivity, message);
                        }

                        // This runs for every failure code except 1026, whose outcome is reported
                        // once the user has answered the continue dialog.
                        if (code != 1026 && mListener != null) {
                            mListener.operatFail(DELETE);
                        }
                    }
                });
            }

            // A second request that only calls deleteFileMult. In the shown code it is reached
            // only from the 1026 dialog, after the download tasks were removed.
            private void newThreadDeleteFile() {
                PDialogUtil.startProgress(mActivity, false);
                VaRequestManager.getInstance().<ListFileItem>newRequest(new RenvoVexSubscribe() {

                    @Override
                    public void call(Subscriber<? super List<Object>> subscriber) {

                        VaManager.getInstance().deleteFileMult(copyList, new VaManager.VaListener() {
                            @Override
                            public void success() {
                                LogUtils.d("删除完成");
                                setResult(true, null, 1);
                                superCall(subscriber);
                            }

                            @Override
                            public void fail(String message) {
                                LogUtils.d("删除失败");
                                setResult(false, message, -1);
                                superCall(subscriber);
                            }
                        });
                    }

                    public void superCall(Subscriber<? super List<Object>> subscriber) {
                        super.call(subscriber);
                    }
                }, new RenvoVexAction() {
                    @Override
                    protected void success(String message) {
                        PDialogUtil.stopProgress();
                        MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.delete_success));
                        if (mListener != null) {
                            mListener.operatSuccess(DELETE, null);
                        }
                        RefreshFileEvent event = new RefreshFileEvent();
                        event.setDeleteFiles(copyList);
                        EventBus.getDefault().postSticky(event);

                    }

                    @Override
                    protected void fail(String message, int code) {
                        PDialogUtil.stopProgress();
                        MethodUtils.showToast(mActivity, message);
                        if (mListener != null) {
                            mListener.operatFail(DELETE);
                        }
                        // On this failure the refresh event carries no deleted list.
                        EventBus.getDefault().postSticky(new RefreshFileEvent());
                    }
                });
            }
        }).show();
    }

    /**
     * Builds the action sheet for a selection. It scans every item for the mix of files and
     * folders, download state, total size and the first item's type, then sets which entries show.
     * A null or empty selection shows nothing.
     */
    public void showDialog(Context context, List<ListFileItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        int listSize = list.size();
        boolean isFile = true;
        boolean isDir = false;
        boolean isHasFile = false;
        boolean isDownload = false;
        long size = 0;
        String fileType = "";
        ListFileItem one = list.get(0);
        for (int i = 0; i < listSize; i++) {
            IBaseFileBrowserModel model = list.get(i);
            if (i == 0) {
                fileType = model.getFileType();
            }
            if (!model.isFile()) {
                isFile = false;
                isDir = true;
            } else {
                isHasFile = true;
            }
            // isDownload turns true when at least one item is not yet downloaded; together with
            // isHasFile it decides whether the download entry shows.
            if (!model.isDownload()) {
                isDownload = true;
            }
            size += model.getSize();
        }
        String fileName = listSize == 1 ? one.getFileName() : null;
        // Open, info and the folder flag apply only to single selections, so any multi-selection
        // clears them. For example, two files show no open, info or rename entry.
        isFile = listSize > 1 ? false : isFile;
        isDir = listSize > 1 ? false : isDir;
        FileOperatDialog dialog = new FileOperatDialog(context, new FileOperatDialog.ItemListener() {

            @Override
            public void onCancelView() {

            }


            @Override
            public void onClickView(View v) {
                switch (v.getId()) {
                    case R.id.layout_download:
                        download(context, list);
                        break;
                    // Move needs a target chosen elsewhere; the sheet only raises
                    // preOperat(MOVE_TO) and does not call moveTo itself.
                    case R.id.layout_move:
                        if (mListener != null) {
                            mListener.preOperat(MOVE_TO);
                        }
                        break;
                    case R.id.layout_rename:
                        if (list.size() == 0) {
                            return;
                        }
                        rename(context, list.get(0));
                        break;
                    case R.id.txt_delete:
                        delete(context, list);
                        break;
                    case R.id.txt_info:
                        if (list.size() == 0) {
                            return;
                        }
                        fileDetailInfo(context, list.get(0));
                        break;
                    case R.id.txt_open:
                        if (list.size() == 0) {
                            return;
                        }
                        open(context, list.get(0));
                        break;
                }
            }


        });
        dialog.setShowOpen(isFile);
        dialog.setShowDownload(isDownload && isHasFile);
        dialog.setDir(isDir);
        dialog.setShowInfo(isFile);
        dialog.setShowRename(listSize == 1);
        dialog.setFileType(fileType);
        // A single selection shows its name; otherwise the is_select_tip format gets the count,
        // for example 3 for three items.
        dialog.setFileName(listSize == 1 ? fileName : String.format(MethodUtils.getString(R.string.is_select_tip), listSize));

        // A single folder shows only its update time; a single file shows its update time and size
        // through file_des; several items show their summed size alone.
        dialog.setDes(listSize == 1 ? isDir ? StringUtils.longToString(one.getUpdateTime(), "yyyy-MM-dd HH:mm") : MethodUtils.getString(R.string.file_des, StringUtils.longToString(one.getUpdateTime(), "yyyy-MM-dd HH:mm"), CMConvertUtils.byte2FitMemorySize(size)) : CMConvertUtils.byte2FitMemorySize(size));
        dialog.show();
    }

    public FileInfoManager() {
    }

    public FileInfoManager(OperatListener listener) {
        mListener = listener;
    }

    public OperatListener getListener() {
        return mListener;
    }

    public void setListener(OperatListener listener) {
        mListener = listener;
    }


    /**
     * Every callback carries one of the type constants. In this class preOperat is raised only for
     * MOVE_TO, and cancel only when a confirm or edit dialog is dismissed.
     */
    public interface OperatListener {
        void operatSuccess(int type, String extraData);

        void operatFail(int type);

        void cancel(int type);

        void preOperat(int type);
    }


    /**
     * 判断文件夹是否有子文件正在上传
     */
    private boolean hasDirIsUse(List<ListFileItem> listFileItems) {
        // Only folders in the list are checked, so a list of plain files returns false.
        if (listFileItems == null || listFileItems.size() == 0) {
            return false;
        }
        List<ListFileItem> allFolder = new ArrayList<>();
        LogUtils.d("item size:" + listFileItems.size());
        for (ListFileItem tmp : listFileItems) {
            if (!tmp.isFile) {
                // Gathers the folders that DBInferface finds under each selected folder; their ids
                // are what upload ids are matched against.
                allFolder.addAll(DBInferface.getInstance().findAllFolderByParent(tmp));
            }
        }
        LogUtils.d("allFolder size:" + allFolder.size());
        List<String> folderIDs = new ArrayList<>();
        for (ListFileItem tmp : allFolder) {
            folderIDs.add(tmp.getFileId());
        }
        boolean hasDirIsUse = false;
        List<String> uploadIds = new ArrayList<>();
        Cursor cursor = null;

        try {
            // group by makes each upload id of the current user appear once.
            cursor = LitePal.getDatabase().rawQuery("select uploadId as uploadId from UploadInfo where userId = ? group by uploadId", new String[]{WorkApp.getUserMe().getUserId()});

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    final int nameColumn = cursor.getColumnIndexOrThrow("uploadId");
                    do {
                        String uploadId = cursor.getString(nameColumn);
                        uploadIds.add(uploadId);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
            if (uploadIds.size() > 0) {
                for (String uploadId : uploadIds) {
                    // An upload counts as in use when its uploadId equals one of the collected
                    // folder ids; the first match ends the scan.
                    if (folderIDs.contains(uploadId)) {
                        //上传中的id存在于正需要上传的id
                        hasDirIsUse = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            // A database error is logged, and the method then returns false unless a match was
            // already found.
            e.printStackTrace();
            LogUtils.d(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasDirIsUse;
    }

}
