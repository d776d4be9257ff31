/*
 * Lists completed transfer tasks from TransferCompleteManager's auto listing, one page at a time,
 * filtered by a type read from the launch bundle. The user can delete one task or all of them.
 * loadData fetches the page and the total count synchronously and passes both to loadSuccess. Each
 * delete asks for confirmation, opens a progress dialog and hands the manager a callback from
 * getRenvoVexAction; that callback closes the dialog and refreshes the view after a delay through
 * the shared mDelayUtils. onDestroy stops mDelayUtils.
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

public class AutoCompletePresenter extends BaseLoadMorePresenter<BaseTransferContract.IBaseTransferView<CompleteFileModel>,
        CompleteFileModel> implements BaseTransferContract.IBaseTransferPresenter<CompleteFileModel>{

    private DelayUtils mDelayUtils = new DelayUtils();

    /**
     * The filter that loadData and deleteAll pass to the manager. It stays 0 until initView runs
     * and also when the bundle lacks backtype, so a load made before initView uses 0.
     */
    private int type;

    public AutoCompletePresenter(Activity activity, BaseTransferContract.IBaseTransferView<CompleteFileModel> iView) {
        super(activity, iView);
    }

    @Override
    public void loadData(PageReq pageReq) {
        super.loadData(pageReq);
        // The cast narrows the manager's total to the int that loadSuccess takes.
        loadSuccess(pageReq, TransferCompleteManager.getInstance().getTaskSuccessByPageOnAuto(pageReq,type), (int) TransferCompleteManager.getInstance().getAllSuccessCountOnAuto(type));
    }

    @Override
    public void initView() {
        super.initView();
        type = mBundle.containsKey("backtype")?mBundle.getInt("backtype") :0;
    }

    @Override
    public void deleteTask(CompleteFileModel info) {
        // Nothing is deleted unless the user confirms; cancel leaves the list and the dialogs
        // untouched.
        ConfirmDialog dialog = new ConfirmDialog(mActivity, null, MethodUtils.getString(R.string.confirm_delete_upload_task, info.getName()), new DialogListener() {
            @Override
            public void confirm() {
                // The progress dialog stays up until the RenvoVexAction callback closes it.
                PDialogUtil.startProgress(mActivity);
                TransferCompleteManager.getInstance().deleteSuccessTask(info,getRenvoVexAction());
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show();
    }

    @Override
    public void itemClick(CompleteFileModel info) {
    }

    @Override
    public void deleteAll() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity, null, MethodUtils.getString(R.string.confirm_clear_all_success_task), new DialogListener() {
            @Override
            public void confirm() {
                PDialogUtil.startProgress(mActivity);
                // Clears only the completed tasks that match the current type, then reports back
                // through the same callback as single deletes.
                TransferCompleteManager.getInstance().deleteAllSuccessTaskOnAuto(getRenvoVexAction(),type);
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show();
    }

    /**
     * Builds a fresh callback for each request. Both branches pass 1000 and 50000 to
     * mDelayUtils.start, then close the progress dialog. They touch the view only while
     * canUsePresenter() holds, so a callback that arrives after teardown only closes the dialog.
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
                        // On failure the manager's message is shown and the list is still
                        // refreshed, so it re-reads the manager's current state.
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
        // Stops the mDelayUtils that every getRenvoVexAction callback schedules its work on.
        if (mDelayUtils != null) {
            mDelayUtils.stop();
        }
    }

    /**
     * This screen offers no extra menu and no bulk start or stop, so these three overrides do
     * nothing.
     */
    @Override
    public void moreOperator() {

    }

    @Override
    public void startAll() {

    }

    @Override
    public void stopAll() {

    }
}
