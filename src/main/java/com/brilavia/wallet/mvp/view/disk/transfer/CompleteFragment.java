/*
 * Lists finished transfers as a clear-only transfer list. Creating it with newInstance shows the
 * manual transfers through CompletePresenter. Creating it with newAutoInstance stores a
 * "backtype", so the count and presenter switch to the automatic backup of that type. A tap posts
 * the list to the file browser, a long press deletes a record, and the header button clears all.
 */
package com.brilavia.wallet.mvp.view.disk.transfer;

import android.os.Bundle;
import android.view.View;

import com.brilavia.wallet.event.cloud.ToCompleteFileBroswerEvent;
import com.brilavia.wallet.manager.complete.TransferCompleteManager;
import com.brilavia.wallet.mvp.adapter.cloud.CompleteAdapter;
import com.brilavia.wallet.mvp.contract.cloud.BaseTransferContract;
import com.brilavia.wallet.mvp.model.db.CompleteFileModel;
import com.brilavia.wallet.mvp.presenter.cloud.AutoCompletePresenter;
import com.brilavia.wallet.mvp.presenter.cloud.CompletePresenter;
import com.brilavia.wallet.mvp.view.disk.browser.BrowserFileActivity;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * Finished transfers (manual ones, or with "backtype" those of an automatic backup): a tap opens
 * the file in the browser (type 2), a long press deletes the record, the header clears them all.
 */
public class CompleteFragment extends BaseTransferFragment<CompleteAdapter, BaseTransferContract.IBaseTransferPresenter<CompleteFileModel>, CompleteFileModel> {

    /**
     * Without "backtype", isAuto is false and the manual lists are used.
     */
    public static CompleteFragment newInstance() {
        CompleteFragment fragment = new CompleteFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * For example, newAutoInstance(1) gives the auto list of type 1 used by
     * AutoUploadTransferFragment.
     */
    public static CompleteFragment newAutoInstance(int backtype) {
        Bundle args = new Bundle();
        args.putInt("backtype", backtype);
        CompleteFragment fragment = new CompleteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isAuto() {
        // The key being present is enough, so a backtype of 0 still counts as automatic.
        return mBundle != null && mBundle.containsKey("backtype");
    }

    @Override
    protected int getHeaderTilePre() {
        return R.string.cloud2_completed;
    }

    @Override
    protected int getAllCount() {
        // With backtype 1 this counts the successes of that backup type; otherwise it counts all
        // manual successes. Either way the long is narrowed to int.
        return (int) (isAuto() ? TransferCompleteManager.getInstance().getAllSuccessCountOnAuto(mBundle.getInt("backtype"))
                : TransferCompleteManager.getInstance().getAllSuccessCount());
    }

    @Override
    protected boolean isShowAllStart() {
        return false;
    }

    @Override
    protected boolean isCompleteList() {
        // Returning true hides the more button and makes the header button call deleteAll.
        return true;
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new CompleteAdapter(null);
    }

    @Override
    protected void initPresenter() {
        // The presenter is chosen once from the arguments, matching the count in getAllCount.
        mPresenter = isAuto() ? new AutoCompletePresenter(mActivity, this) : new CompletePresenter(mActivity, this);
    }

    @Override
    public void onItemClick(CompleteAdapter adapter, View view, int position, CompleteFileModel item) {
        if (item == null) {
            return;
        }
        // The browser is opened in mode 2.
        BrowserFileActivity.startActivity(mActivity, 2);
        // Sticky, so the browser started on the line before still receives the list when it
        // registers.
        EventBus.getDefault().postSticky(new ToCompleteFileBroswerEvent(adapter.getData(), item));
    }

    @Override
    public void onItemLongClick(CompleteAdapter adapter, View view, int position, CompleteFileModel item) {
        // A long press hands the record to the presenter's deleteTask.
        if (item != null && mPresenter != null) {
            mPresenter.deleteTask(item);
        }
    }

    @Override
    public void onDestroy() {
        // The adapter gets its own onDestroy before the fragment's teardown runs.
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        super.onDestroy();
    }
}
