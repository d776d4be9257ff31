/*
 * Shows the running downloads in the shared transfer list. The header count and the start-all or
 * pause-all state are read from DownloadManager. Tapping the state icon and long pressing a row go
 * through DownloadPresenter. A sticky RefreshDownloadFileEvent either rebinds the single row of a
 * shown, unfinished task or reloads the whole list.
 */
package com.brilavia.wallet.mvp.view.disk.transfer;

import android.os.Bundle;
import android.view.View;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.RefreshDownloadFileEvent;
import com.brilavia.wallet.manager.download.DownloadManager;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.adapter.cloud.DownloadAdapter;
import com.brilavia.wallet.mvp.contract.cloud.BaseTransferContract;
import com.brilavia.wallet.mvp.model.db.DownloadInfo;
import com.brilavia.wallet.mvp.presenter.cloud.DownloadPresenter;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Download transfer list: the state icon pauses or resumes a task, a long press deletes it.
 */
public class DownloadFragment extends BaseTransferFragment<DownloadAdapter, BaseTransferContract.IBaseTransferPresenter<DownloadInfo>, DownloadInfo> {

    /**
     * An empty Bundle is set so the fragment always has arguments.
     */
    public static DownloadFragment newInstance() {
        DownloadFragment fragment = new DownloadFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getHeaderTilePre() {
        return R.string.cloud2_downloading;
    }

    @Override
    protected int getAllCount() {
        // The manager's count is narrowed to int for the header.
        return (int) DownloadManager.getInstance().getAllingCount();
    }

    @Override
    protected boolean isShowAllStart() {
        // This decides whether the header button starts or pauses all downloads.
        return DownloadManager.getInstance().isShowAllStart();
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // The adapter starts without data; the load of the list fills it.
        return new DownloadAdapter(null);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new DownloadPresenter(mActivity, this);
    }

    @Override
    public void onItemLongClick(DownloadAdapter adapter, View view, int position, DownloadInfo info) {
        // A long press passes the task to deleteTask; nothing happens without a task or a
        // presenter.
        if (info != null && mPresenter != null) {
            mPresenter.deleteTask(info);
        }
    }

    @Override
    public void onItemChildClick(DownloadAdapter adapter, View view, int position, DownloadInfo info) {
        // Clicks on other child views are ignored.
        if (view.getId() == R.id.image_state && info != null && mPresenter != null) {
            // state 5: task finished, the list is reloaded instead
            if (info.getState() != 5) {
                mPresenter.itemClick(info);
            } else {
                onRefresh();
            }
        }
    }

    /**
     * A task of the event is rebound in its row; no task, a finished one or one not shown reloads
     * the list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshDownloadFileEvent(RefreshDownloadFileEvent event) {
        // Events are ignored while the fragment is hidden or has no adapter. Because the
        // subscription is sticky, the last one arrives again on registering.
        if (!isSupportVisible() || mAdapter == null) {
            return;
        }
        DownloadInfo info = event.mDownloadInfo;
        // The row is found by the equals of DownloadInfo; a null task gives -1 and leads to a
        // reload.
        int index = info == null ? -1 : mAdapter.getData().indexOf(info);
        // isNotify forces a reload even when the task is shown.
        if (event.isNotify || index < 0 || info.getState() == 5) {
            // The reload only starts when idle() allows it, so a running load is not restarted by
            // each event.
            if (idle()) {
                onRefresh();
            }
        } else {
            // The task is swapped into the data before its row is rebound, so later binds see the
            // new state.
            mAdapter.getData().set(index, info);
            // The holder position is the data index plus the header rows, which are 0 here: the
            // task at index 2 uses holder 2.
            mAdapter.setViewForHelper(CMViewHolder.getViewHolder(mRecyclerView, index + getHeaderCount()), info);
            LogUtils.d("refresh download row " + index);
        }
    }
}
