/*
 * Drives the upload list screen: pages of unfinished tasks come from UploadManager through
 * loadDataByModel and getAllCount, and user actions call into UploadManager or AutoUploadManager.
 * Bulk actions open a progress dialog and pass a fresh RenvoVexAction. Its success or fail
 * callback closes the dialog and refreshes the view after a delay run by the shared DelayUtils.
 * Starting or pausing a single item passes no action object and opens no dialog. onDestroy stops
 * the DelayUtils after the base cleanup.
 */
package com.brilavia.wallet.mvp.presenter.cloud;

import android.app.Activity;

import com.brilavia.base.model.PageReq;
import com.brilavia.base.presenter.BaseLoadMorePresenter;
import com.brilavia.wallet.dialog.SelectTransferOperatDialog;
import com.brilavia.wallet.manager.cloud.RenvoVexAction;
import com.brilavia.wallet.manager.upload.AutoUploadManager;
import com.brilavia.wallet.manager.upload.UploadManager;
import com.brilavia.wallet.mvp.contract.cloud.UploadContract;
import com.brilavia.wallet.mvp.model.db.UploadInfo;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.utils.DelayUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.aldalio.global.R;

import java.util.List;

/**
 * List of uploads that are not finished yet, with bulk start, pause, retry and clear actions, and
 * the start/pause button of the automatic photo backup shown in the list header.
 */
public class UploadPresenter extends BaseLoadMorePresenter<UploadContract.IUploadView, UploadInfo>
        implements UploadContract.IUploadPresenter {
    /**
     * Built on the first moreOperator call and then reused, so its listener is set only once.
     */
    private SelectTransferOperatDialog mDialog;
    /**
     * Shared by every RenvoVexAction this presenter creates.
     */
    private DelayUtils mDelayUtils = new DelayUtils();

    public UploadPresenter(Activity mActivity, UploadContract.IUploadView mView) {
        super(mActivity, mView);
    }

    @Override
    protected List<UploadInfo> loadDataByModel(PageReq pageReq) {
        return UploadManager.getInstance().getTaskingByPage(pageReq);
    }

    @Override
    protected int getAllCount() {
        // UploadManager returns a long; the cast narrows it to the int the base class expects.
        return (int) UploadManager.getInstance().getAllingCount();
    }

    @Override
    public void startAll() {
        // The dialog stays up until the RenvoVexAction callback closes it.
        PDialogUtil.startProgress(mActivity, false);
        UploadManager.getInstance().startAllTask(getRenvoVexAction(), true);
    }

    @Override
    public void stopAll() {
        PDialogUtil.startProgress(mActivity, false);
        UploadManager.getInstance().pauseAllTask(getRenvoVexAction(), true);
    }

    @Override
    public void clickAutoBackUpRight() {
        // The header button pauses a running backup queue and starts a stopped one.
        PDialogUtil.startProgress(mActivity, false);
        if (AutoUploadManager.getInstance().isRuning()) {
            AutoUploadManager.getInstance().pauseAllTask(getRenvoVexAction(), true);
        } else {
            AutoUploadManager.getInstance().startAllTask(getRenvoVexAction(), true);
        }
    }

    @Override
    public void moreOperator() {
        if (mDialog == null) {
            mDialog = new SelectTransferOperatDialog(mActivity, false).setOnPopItemClickListener(new SelectTransferOperatDialog.OnPopItemClickListener() {
                @Override
                public void clearFail() {
                    // 1 makes showDialog clear only the failed tasks.
                    showDialog(1);
                }

                @Override
                public void retryFail() {
                    PDialogUtil.startProgress(mActivity);
                    // Retry asks for no confirmation: the dialog opens at once and the action's
                    // callback closes it.
                    UploadManager.getInstance().retryFail(getRenvoVexAction());
                }

                @Override
                public void clearAll() {
                    // 2 makes showDialog clear every unfinished task through deleteAll.
                    showDialog(2);
                }
            });
        }
        mDialog.show();
    }

    @Override
    public void itemClick(UploadInfo info) {
        // States 1 and 2 are running or waiting: pause them, otherwise start
        if (info.getState() == 1 || info.getState() == 2) {
            // No RenvoVexAction is passed, so nothing here closes a dialog or refreshes the list.
            UploadManager.getInstance().pauseInfo(info);
        } else {
            UploadManager.getInstance().startInfo(info);
        }
    }

    @Override
    public void deleteTask(UploadInfo uploadInfo) {
        // The message names the task; cancel leaves the task untouched.
        new ConfirmDialog(mActivity, null, MethodUtils.getString(R.string.confirm_delete_upload_task, uploadInfo.getName()), new DialogListener() {
            @Override
            public void confirm() {
                PDialogUtil.startProgress(mActivity);
                UploadManager.getInstance().deleteTask(uploadInfo, getRenvoVexAction());
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    // operator: 1 clear failed tasks, 2 clear all tasks
    private void showDialog(int operator) {
        new ConfirmDialog(mActivity, null, MethodUtils.getString(operator == 2 ? R.string.content_clear_all_uploading : R.string.content_clear_fail_uploading), new DialogListener() {
            @Override
            public void confirm() {
                PDialogUtil.startProgress(mActivity);
                if (operator == 1) {
                    UploadManager.getInstance().clearAllFail(getRenvoVexAction());
                } else if (operator == 2) {
                    deleteAll();
                } else {
                    // Without this, an unknown operator would leave the dialog opened above with
                    // nothing to close it.
                    PDialogUtil.stopProgress();
                }
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    @Override
    public void deleteAll() {
        // Called directly, this opens no progress dialog; the confirm path in showDialog opens one
        // first.
        UploadManager.getInstance().clearAlling(getRenvoVexAction());
    }

    private RenvoVexAction getRenvoVexAction() {
        // A new object is made per call, so each operation reports its own outcome through the
        // same DelayUtils.
        return new RenvoVexAction() {
            @Override
            protected void success(String msg) {
                // DelayUtils.start gets 1000 and 50 * 1000 (50000). When the lambda runs, it
                // closes the dialog and, while canUsePresenter holds, refreshes the list.
                mDelayUtils.start(1000, 50 * 1000, (l) -> {
                    PDialogUtil.stopProgress();
                    if (canUsePresenter()) {
                        getView().onRefresh();
                    }
                });
            }

            @Override
            protected void fail(String msg, int code) {
                mDelayUtils.start(1000, 50 * 1000, (l) -> {
                    PDialogUtil.stopProgress();
                    if (canUsePresenter()) {
                        // The failure text is shown before the list reloads.
                        getView().showToast(msg);
                        getView().onRefresh();
                    }
                });
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDelayUtils != null) {
            mDelayUtils.stop();
        }
    }

    @Override
    protected boolean isAsync() {
        return true;
    }
}
