/*
 * Loads pending auto-upload tasks page by page from AutoUploadManager and turns user actions into
 * manager calls. Those actions are bulk start and pause, toggling a single item, deleting a single
 * item, and a lazily built menu for retrying failed tasks, clearing failed tasks and clearing
 * everything. Deletes and clears ask for confirmation first; showDialog maps the two clear choices
 * to the codes 1 and 2. Every callback shares one mDelayUtils, which onDestroy stops.
 */
package com.brilavia.wallet.mvp.presenter.cloud;

import android.app.Activity;

import com.brilavia.base.model.PageReq;
import com.brilavia.base.presenter.BaseLoadMorePresenter;
import com.brilavia.wallet.dialog.SelectTransferOperatDialog;
import com.brilavia.wallet.manager.cloud.RenvoVexAction;
import com.brilavia.wallet.manager.upload.AutoUploadManager;
import com.brilavia.wallet.mvp.contract.cloud.BaseTransferContract;
import com.brilavia.wallet.mvp.model.db.AutoUploadInfo;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.utils.DelayUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.aldalio.global.R;

/**
 * Lists pending auto-upload tasks and drives start, pause, retry and clear through
 * AutoUploadManager. Each manager call opens a progress dialog, which the callback from
 * getRenvoVexAction closes.
 */
public class AutoUploadPresenter extends BaseLoadMorePresenter<BaseTransferContract.IBaseTransferView<AutoUploadInfo>, AutoUploadInfo> implements BaseTransferContract.IBaseTransferPresenter<AutoUploadInfo> {


    /**
     * Built on the first moreOperator call and reused afterwards, so its listener keeps referring
     * to this presenter.
     */
    private SelectTransferOperatDialog mDialog;

    private DelayUtils mDelayUtils = new DelayUtils();
    public AutoUploadPresenter(Activity activity, BaseTransferContract.IBaseTransferView<AutoUploadInfo> iView) {
        super(activity, iView);
    }

    @Override
    public void loadData(PageReq pageReq) {
        super.loadData(pageReq);
        loadSuccess(pageReq, AutoUploadManager.getInstance().getTaskingByPage(pageReq), (int) AutoUploadManager.getInstance().getAllingCount());
    }

    @Override
    public void startAll() {
        // Bulk start and bulk stop use the two-argument startProgress with false, unlike the
        // one-argument call used by delete, retry and clear.
        PDialogUtil.startProgress(mActivity,false);
        AutoUploadManager.getInstance().startAllTask(getRenvoVexAction(),true);
    }

    @Override
    public void stopAll() {
        PDialogUtil.startProgress(mActivity,false);
        AutoUploadManager.getInstance().pauseAllTask(getRenvoVexAction(),true);

    }

    @Override
    public void moreOperator() {
        if (mDialog == null) {
            // clearFail and clearAll go through showDialog for confirmation, while retryFail calls
            // the manager at once without asking.
            mDialog = new SelectTransferOperatDialog(mActivity, false).setOnPopItemClickListener(new SelectTransferOperatDialog.OnPopItemClickListener() {
                @Override
                public void clearFail() {
                    showDialog(1);
                }

                @Override
                public void retryFail() {
                    PDialogUtil.startProgress(mActivity);
                    AutoUploadManager.getInstance().retryFail(getRenvoVexAction());
                }

                @Override
                public void clearAll() {
                    showDialog(2);
                }
            });
        }
        mDialog.show();
    }

    @Override
    public void itemClick(AutoUploadInfo info) {
        // States 1 and 2 are running tasks: pause them, otherwise start
        if (info.getState() == 1 || info.getState() == 2) {
            // pauseInfo and startInfo get no RenvoVexAction, so no progress dialog opens and this
            // presenter does not refresh the view here.
            AutoUploadManager.getInstance().pauseInfo(info);
        } else {
            AutoUploadManager.getInstance().startInfo(info);
        }

    }

    @Override
    public void deleteTask(AutoUploadInfo uploadInfo) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity, null, MethodUtils.getString(R.string.confirm_delete_upload_task,uploadInfo.getName()), new DialogListener() {
            @Override
            public void confirm() {
                PDialogUtil.startProgress(mActivity);
                AutoUploadManager.getInstance().deleteTask(uploadInfo,getRenvoVexAction());
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show();
    }

    /**
     * Does nothing; clearing everything goes through moreOperator's clearAll, which calls
     * showDialog(2).
     */
    @Override
    public void deleteAll() {

    }

    /**
     * Code 2 selects the clear-all text and clearAlling; any other code selects the clear-failed
     * text, and code 1 runs clearAllFail. For example, showDialog(3) shows the clear-failed text,
     * and on confirm it opens and immediately closes the progress dialog without calling the
     * manager.
     */
    private void showDialog(int operator){
        String content = operator == 2 ? MethodUtils.getString(R.string.content_clear_all_uploading) : MethodUtils.getString(R.string.content_clear_fail_uploading);
        ConfirmDialog dialog = new ConfirmDialog(mActivity, null, content, new DialogListener() {
            @Override
            public void confirm() {
                PDialogUtil.startProgress(mActivity);
                if (operator ==1) {
                    AutoUploadManager.getInstance().clearAllFail(getRenvoVexAction());
                } else if (operator == 2) {
                    AutoUploadManager.getInstance().clearAlling(getRenvoVexAction());
                } else {
                    // Closes the progress dialog opened just above, because no manager callback
                    // will arrive to close it.
                    PDialogUtil.stopProgress();
                }
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show();
    }

    /**
     * Builds a new callback for each request. Both branches pass 1000 and 50000 to the shared
     * mDelayUtils before closing the progress dialog, and they refresh the view only while
     * canUsePresenter() holds.
     */
    private RenvoVexAction getRenvoVexAction(){
        return new RenvoVexAction() {
            @Override
            protected void success(String message) {
                mDelayUtils.start(1000, 50000, value -> {
                    PDialogUtil.stopProgress();
                    if (canUsePresenter()) {
                        getView().onRefresh();
                    }
                });
            }

            @Override
            protected void fail(String message, int code) {
                mDelayUtils.start(1000, 50000, value -> {
                    PDialogUtil.stopProgress();
                    if (canUsePresenter()) {
                        // On failure the manager's message is shown first, and the list is still
                        // refreshed afterwards.
                        getView().showToast(message);
                        getView().onRefresh();
                    }
                });
            }
        };
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the mDelayUtils that every callback from getRenvoVexAction schedules on.
        if (mDelayUtils != null) {
            mDelayUtils.stop();
        }
    }
}
