/*
 * Lists completed transfer records page by page from the TransferCompleteManager singleton, and
 * lets the user delete one record or clear them all after a confirmation dialog. Each confirmed
 * delete opens a progress dialog and calls the manager with a fresh callback from
 * getRenvoVexAction. That callback then closes the progress and refreshes the list through the
 * shared mDelayUtils. Start, stop, item click and the more-operations menu are empty for this
 * list.
 */
package com.brilavia.wallet.mvp.presenter.cloud;

import android.app.Activity;

import com.brilavia.base.model.PageReq;
import com.brilavia.base.presenter.BaseLoadMorePresenter;
import com.brilavia.wallet.manager.cloud.RenvoVexAction;
import com.brilavia.wallet.manager.complete.TransferCompleteManager;
import com.brilavia.wallet.mvp.contract.cloud.BaseTransferContract;
import com.brilavia.wallet.mvp.model.db.CompleteFileModel;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.utils.DelayUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.aldalio.global.R;

import java.util.List;

public class CompletePresenter extends BaseLoadMorePresenter<BaseTransferContract.IBaseTransferView<CompleteFileModel>, CompleteFileModel>
        implements BaseTransferContract.IBaseTransferPresenter<CompleteFileModel> {
    /**
     * Shared by every callback from getRenvoVexAction and stopped in onDestroy. It is created with
     * the field, so it is not null while the presenter lives.
     */
    private DelayUtils mDelayUtils = new DelayUtils();

    public CompletePresenter(Activity mActivity, BaseTransferContract.IBaseTransferView<CompleteFileModel> mView) {
        super(mActivity, mView);
    }

    @Override
    protected List<CompleteFileModel> loadDataByModel(PageReq pageReq) {
        return TransferCompleteManager.getInstance().getTaskSuccessByPage(pageReq);
    }

    @Override
    protected int getAllCount() {
        // The manager's long count is narrowed to int, which keeps only the low 32 bits, so a
        // count above Integer.MAX_VALUE would come out negative.
        return (int) TransferCompleteManager.getInstance().getAllSuccessCount();
    }

    /**
     * Completed records take no click, start, stop or menu action.
     */
    @Override
    public void itemClick(CompleteFileModel info) {
    }

    @Override
    public void startAll() {
    }

    @Override
    public void stopAll() {
    }

    @Override
    public void moreOperator() {
    }

    /**
     * The record's name is inserted into the confirm text. Cancel does nothing, so no progress
     * dialog is opened.
     */
    @Override
    public void deleteTask(CompleteFileModel info) {
        //提示是否删除上传记录
        new ConfirmDialog(mActivity, null, MethodUtils.getString(R.string.confirm_delete_upload_task, info.getName()), new DialogListener() {
            @Override
            public void confirm() {
                // The progress dialog opened here is closed only in the RenvoVexAction callback
                // from getRenvoVexAction.
                PDialogUtil.startProgress(mActivity);
                //删除上传记录
                TransferCompleteManager.getInstance().deleteSuccessTask(info, getRenvoVexAction());
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    @Override
    public void deleteAll() {
        //提示是否清空所有完成任务
        new ConfirmDialog(mActivity, null, MethodUtils.getString(R.string.confirm_clear_all_success_task), new DialogListener() {
            @Override
            public void confirm() {
                // Same order as a single delete: progress first, then the manager call whose
                // callback closes it.
                PDialogUtil.startProgress(mActivity);
                TransferCompleteManager.getInstance().deleteAllSuccessTask(getRenvoVexAction());
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    private RenvoVexAction getRenvoVexAction() {
        // Success and failure both defer the same close-and-refresh through mDelayUtils with the
        // arguments 1000 and 50 * 1000, and failure also toasts msg. stopProgress runs even when
        // the presenter can no longer be used; only the view calls are guarded.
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
        // Stops the shared mDelayUtils after the base cleanup. The delayed callbacks still guard
        // their own view calls with canUsePresenter.
        if (mDelayUtils != null) {
            mDelayUtils.stop();
        }
    }

    @Override
    protected boolean isAsync() {
        return true;
    }
}
