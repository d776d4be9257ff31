/*
 * Shows the automatic photo backup queue in the shared transfer list. The header count and the
 * start-all or pause-all state are read from AutoUploadManager. The actions go through
 * AutoUploadPresenter. A sticky RefreshAutoUploadFileEvent either updates one row in place or
 * reloads the whole list.
 */
package com.brilavia.wallet.mvp.view.disk.transfer;

import android.os.Bundle;
import android.view.View;

import com.brilavia.wallet.event.cloud.RefreshAutoUploadFileEvent;
import com.brilavia.wallet.manager.upload.AutoUploadManager;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.adapter.cloud.UploadAdapter;
import com.brilavia.wallet.mvp.contract.cloud.BaseTransferContract;
import com.brilavia.wallet.mvp.model.db.AutoUploadInfo;
import com.brilavia.wallet.mvp.presenter.cloud.AutoUploadPresenter;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Queue of the automatic photo backup: pause/resume one, start/pause all, retry and clear.
 */
public class AutoUploadFragment extends BaseTransferFragment<UploadAdapter, BaseTransferContract.IBaseTransferPresenter<AutoUploadInfo>, AutoUploadInfo> {

    /**
     * An empty Bundle is set so the fragment always has arguments.
     */
    public static AutoUploadFragment newInstance() {
        AutoUploadFragment fragment = new AutoUploadFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getHeaderTilePre() {
        return R.string.string_uploading_;
    }

    @Override
    protected int getAllCount() {
        // The manager's count is narrowed to int for the header.
        return (int) AutoUploadManager.getInstance().getAllingCount();
    }

    @Override
    protected boolean isShowAllStart() {
        return AutoUploadManager.getInstance().isShowAllStart();
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // The adapter starts without data; the load of the list fills it.
        return new UploadAdapter(null);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new AutoUploadPresenter(mActivity, this);
    }

    @Override
    public void onItemLongClick(UploadAdapter adapter, View view, int position, AutoUploadInfo info) {
        // A long press hands the task to the presenter's deleteTask; nothing happens without a
        // task or a presenter.
        if (info != null && mPresenter != null) {
            mPresenter.deleteTask(info);
        }
    }

    @Override
    public void onItemChildClick(UploadAdapter adapter, View view, int position, AutoUploadInfo info) {
        // Only the state icon of a row reacts.
        if (view.getId() == R.id.image_state && info != null && mPresenter != null) {
            // State 5 is handled as in the download list: instead of toggling the task, the list
            // is reloaded.
            if (info.getState() != 5) {
                mPresenter.itemClick(info);
            } else {
                onRefresh();
            }
        }
    }

    /**
     * Same as the download list: a shown, unfinished task is rebound in its row, anything else
     * reloads the list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshAutoUploadFileEvent(RefreshAutoUploadFileEvent event) {
        // While the fragment is hidden or has no adapter, the event is dropped. Because it is
        // sticky, the last one is delivered again when the subscriber registers.
        if (!isSupportVisible() || mAdapter == null) {
            return;
        }
        AutoUploadInfo info = event.mUploadInfo;
        // indexOf finds the row by the equals of AutoUploadInfo; a null task gives -1.
        int index = info == null ? -1 : mAdapter.getData().indexOf(info);
        if (event.isNotify || index < 0 || info.getState() == 5) {
            // The reload only starts when idle() allows it, so events arriving during a load do
            // not start another one.
            if (idle()) {
                onRefresh();
            }
        } else {
            // The task is replaced in the data, and only its row is rebound without a full notify.
            mAdapter.getData().set(index, info);
            // The holder position adds the adapter's header rows; that count is 0 here, so the
            // task at index 3 is rebound in holder 3.
            mAdapter.setViewForHelper(CMViewHolder.getViewHolder(mRecyclerView, index + getHeaderCount()), info);
        }
    }
}
