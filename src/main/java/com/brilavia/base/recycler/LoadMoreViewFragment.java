package com.brilavia.base.recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.base.contact.ListContract;
import com.brilavia.base.model.PageReq;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Paged list screen: the first page is loaded like a refresh list, the next one when the list is
 * scrolled to its last row while the presenter reports more pages.
 */
public abstract class LoadMoreViewFragment<T extends BaseQuickAdapter, P extends ListContract.IListLoadMorePersenter, K>
        extends RefreshFragment<T, P, K> implements ListContract.IListLoadMoreView<K> {

    private boolean mCanLoadMore = false;
    private boolean mLoadingMore = false;

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy <= 0 || !mCanLoadMore || mLoadingMore || mPresenter == null) {
                    return;
                }
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
                    mLoadingMore = true;
                    mPresenter.loadMore();
                }
            }
        });
    }

    /**
     * Loads the first page.
     */
    @Override
    protected void getData() {
        if (mPresenter != null) {
            mCanLoadMore = false;
            mPresenter.loadData(new PageReq());
        }
    }

    /**
     * A later page that fails keeps the rows already shown; only the first page shows the failure.
     */
    @Override
    public void loadFail(boolean error, String msg) {
        if (mLoadingMore && mAdapter.getItemCount() > 0) {
            loadFinish();
            return;
        }
        super.loadFail(error, msg);
    }

    @Override
    public void loadFinish() {
        super.loadFinish();
        mLoadingMore = false;
    }

    @Override
    public void enableLoadMore() {
        mCanLoadMore = true;
    }

    @Override
    public void loadMoreComplete() {
        mCanLoadMore = false;
    }

    @Override
    public void setTotalNum(int num, int totalPage) {
    }
}
