/*
 * Lists active download tasks page by page from the DownloadManager singleton and turns list and
 * menu actions into manager calls. Tapping an item pauses or starts it, the toolbar starts or
 * pauses all, and a lazily built operations dialog offers retrying failed tasks, clearing failed
 * tasks or clearing all. Start/stop-all, retry, single delete and the confirmed clears open a
 * progress dialog first and pass a fresh callback from getRenvoVexAction. That callback later
 * closes the progress, refreshes the list and, on failure, toasts the message.
 */
package com.brilavia.wallet.mvp.presenter.cloud;

import android.app.Activity;

import com.brilavia.base.model.PageReq;
import com.brilavia.base.presenter.BaseLoadMorePresenter;
import com.brilavia.wallet.dialog.SelectTransferOperatDialog;
import com.brilavia.wallet.manager.cloud.RenvoVexAction;
import com.brilavia.wallet.manager.download.DownloadManager;
import com.brilavia.wallet.mvp.contract.cloud.BaseTransferContract;
import com.brilavia.wallet.mvp.model.db.DownloadInfo;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.utils.DelayUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.aldalio.global.R;

import java.util.List;

public class DownloadPresenter extends BaseLoadMorePresenter<BaseTransferContract.IBaseTransferView<DownloadInfo>, DownloadInfo>
        implements BaseTransferContract.IBaseTransferPresenter<DownloadInfo> {
    /**
     * Built on the first moreOperator call and reused afterwards, so its listener keeps pointing
     * at this presenter.
     */
    private SelectTransferOperatDialog mDialog;
    private DelayUtils mDelayUtils = new DelayUtils();

    public DownloadPresenter(Activity mActivity, BaseTransferContract.IBaseTransferView mView) {
        super(mActivity, mView);
    }

    @Override
    protected List<DownloadInfo> loadDataByModel(PageReq pageReq) {
        return DownloadManager.getInstance().getTaskingByPage(pageReq);
    }

    @Override
    protected int getAllCount() {
        // Narrowed from long to int; a count past Integer.MAX_VALUE would wrap to a negative
        // value.
        return (int) DownloadManager.getInstance().getAllingCount();
    }

    @Override
    public void startAll() {
        // Progress started here is closed by the callback from getRenvoVexAction, whatever the
        // result.
        PDialogUtil.startProgress(mActivity, false);
        DownloadManager.getInstance().startAllTask(getRenvoVexAction(), true);
    }

    @Override
    public void stopAll() {
        // Same order as startAll: progress with false, then the manager call whose callback closes
        // it.
        PDialogUtil.startProgress(mActivity, false);
        DownloadManager.getInstance().pauseAllTask(getRenvoVexAction(), true);
    }

    @Override
    public void moreOperator() {
        if (mDialog == null) {
            mDialog = new SelectTransferOperatDialog(mActivity).setOnPopItemClickListener(new SelectTransferOperatDialog.OnPopItemClickListener() {
                @Override
                public void clearFail() {
                    // Both clear entries go through showDialog for confirmation; retry runs at
                    // once.
                    showDialog(1);
                }

                @Override
                public void retryFail() {
                    PDialogUtil.startProgress(mActivity);
                    DownloadManager.getInstance().retryFail(getRenvoVexAction());
                }

                @Override
                public void clearAll() {
                    showDialog(2);
                }
            });
        }

        mDialog.show();
    }

    /**
     * States 1 and 2 pause the task and every other state, for example 0 or 3, starts it, so the
     * tap toggles on getState alone.
     */
    @Override
    public void itemClick(DownloadInfo info) {
        //暂停或者开始
        if (info.getState() == 1 || info.getState() == 2) {
            //暂停
            DownloadManager.getInstance().pauseInfo(info);
        } else {
            //开始
            DownloadManager.getInstance().startInfo(info);
        }
    }

    /**
     * Cancel opens no progress dialog, so nothing needs closing.
     */
    @Override
    public void deleteTask(DownloadInfo downloadInfo) {
        //提示是否删除此下载任务
        new ConfirmDialog(mActivity, null, MethodUtils.getString(R.string.confirm_delete_download_task, downloadInfo.getName()), new DialogListener() {
            @Override
            public void confirm() {
                PDialogUtil.startProgress(mActivity);
                //删除此下载任务
                DownloadManager.getInstance().deleteTask(downloadInfo, getRenvoVexAction());
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    // operator: 1 清空失败任务, 2 清空全部任务
    private void showDialog(int operator) {
        // Any operator other than 2 picks the clear-failed text, but confirm acts only on 1 or 2.
        // For any other value it closes the progress it just opened, because no callback would do
        // so.
        new ConfirmDialog(mActivity, null, MethodUtils.getString(operator == 2 ? R.string.content_clear_all_downloading : R.string.content_clear_fail_downloading), new DialogListener() {
            @Override
            public void confirm() {
                PDialogUtil.startProgress(mActivity);
                if (operator == 1) {
                    DownloadManager.getInstance().clearAllFail(getRenvoVexAction());

                } else if (operator == 2) {
                    // deleteAll opens no progress of its own, so the dialog opened above is closed
                    // by its callback. Called directly through the contract, the clear runs with
                    // no progress shown, though the callback still calls stopProgress.
                    deleteAll();

                } else {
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
        DownloadManager.getInstance().clearAlling(getRenvoVexAction());
    }

    /**
     * A new callback per call. Success refreshes after the mDelayUtils delay, and failure also
     * toasts msg. stopProgress runs whether or not the presenter is still usable; only view calls
     * are guarded by canUsePresenter.
     */
    private RenvoVexAction getRenvoVexAction() {
        return new RenvoVexAction() {
            @Override
            protected void success(String msg) {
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
        // Stops the shared mDelayUtils after the base cleanup.
        if (mDelayUtils != null) {
            mDelayUtils.stop();
        }
    }

    @Override
    protected boolean isAsync() {
        return true;
    }

}
