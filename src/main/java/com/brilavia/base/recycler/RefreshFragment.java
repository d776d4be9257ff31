/*
 * Builds the list from initAdapter, initItemDecoration and initOnItemClickListener in initView,
 * then waits in the LOADING state. The presenter answers through showContent or loadFail: both
 * switch the MultiStateView and end the refresh spinner through loadFinish. A scroll listener
 * keeps isTop and the static sIsScrolling current. mLoaded stays false until the first getData has
 * been issued, so onSupportVisible reloads only on later showings and only when isSupportRefresh
 * allows it.
 */
package com.brilavia.base.recycler;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.brilavia.base.adapter.BaseMulitSelectAdapter;
import com.brilavia.base.adapter.BaseSelectAdapter;
import com.brilavia.base.contact.ListContract;
import com.brilavia.base.fragment.BaseFragment;
import com.brilavia.wallet.mvp.adapter.base.OnESItemClickListener;
import com.brilavia.wallet.widget.MultiStateView;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

/**
 * List screen: a RecyclerView in a MultiStateView (loading, empty, error) under a pull-to-refresh
 * layout. The rows are loaded by the presenter the first time the screen is shown (getData) and
 * again on refresh; taps on rows reach the onItem... methods through initOnItemClickListener.
 */
public abstract class RefreshFragment<T extends BaseQuickAdapter, P extends ListContract.IListRefreshPersenter, K>
        extends BaseFragment<P>
        implements ListContract.IListRefreshView<K>, OnESItemClickListener.IESItemClick<K, T>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * True while any list is being dragged or flung; refreshes triggered by events wait for it.
     */
    public static boolean sIsScrolling = false;

    /**
     * RefreshFragment_ViewBinding fills these three views from the layout and sets them back to
     * null in unbind. initView and showContent use them without null checks; only loadFinish and
     * idle check.
     */
    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.state_view)
    public MultiStateView mMultiStateView;

    /**
     * Null until initView sets it; showContent and loadFail's subclass use it directly, so they
     * must not run before initView.
     */
    protected T mAdapter;
    /**
     * Whether the list is scrolled to its first row.
     */
    protected boolean isTop = true;
    /**
     * Set after the first getData in onLazyInitView.
     */
    private boolean mLoaded = false;

    @Override
    protected int getContentView() {
        // This layout must contain refresh_layout, recycler_view and state_view, or binding the
        // views fails.
        return R.layout.base_fragment_refresh;
    }

    /**
     * Called once, from initView; the result becomes both mAdapter and the recycler's adapter.
     */
    protected abstract BaseQuickAdapter initAdapter();

    protected RecyclerView.ItemDecoration initItemDecoration() {
        // Null means initView adds no decoration.
        return null;
    }

    /**
     * Whether pulling the list down refreshes it.
     */
    protected boolean canOnRefresh() {
        // Read once in initView to enable or disable the refresh layout; a later change has no
        // effect.
        return true;
    }

    /**
     * Whether the rows are loaded again each time the screen comes back into view.
     */
    protected boolean isSupportRefresh() {
        // Checked in onSupportVisible, only after the first load has been issued.
        return false;
    }

    /**
     * Touch listener reporting taps and long presses on the rows to the onItem... methods; the
     * default one uses the "Edit" methods while the adapter is in edit mode.
     */
    protected OnItemClickListener initOnItemClickListener() {
        // The item at the tapped position is cast to K without a check. isEditMode is asked again
        // on each event, so switching the adapter's edit mode applies from the next tap on.
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                K item = (K) adapter.getItem(position);
                if (isEditMode()) {
                    onItemEditClick((T) adapter, view, position, item);
                } else {
                    RefreshFragment.this.onItemClick((T) adapter, view, position, item);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                K item = (K) adapter.getItem(position);
                if (isEditMode()) {
                    onItemEditLongClick((T) adapter, view, position, item);
                } else {
                    // The qualifier reaches the fragment's method; the unqualified name would call
                    // this listener's own method of the same name and recurse.
                    RefreshFragment.this.onItemLongClick((T) adapter, view, position, item);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                K item = (K) adapter.getItem(position);
                if (isEditMode()) {
                    onItemEditChildClick((T) adapter, view, position, item);
                } else {
                    RefreshFragment.this.onItemChildClick((T) adapter, view, position, item);
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                K item = (K) adapter.getItem(position);
                if (isEditMode()) {
                    onItemEditChildLongClick((T) adapter, view, position, item);
                } else {
                    RefreshFragment.this.onItemChildLongClick((T) adapter, view, position, item);
                }
            }
        };
    }

    @Override
    protected void initView() {
        // The adapter must exist before setAdapter and before any touch event, because isEditMode
        // reads mAdapter.
        mAdapter = (T) initAdapter();
        // Always a LinearLayoutManager; LoadMoreViewFragment's last-row check only works with that
        // class.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        RecyclerView.ItemDecoration decoration = initItemDecoration();
        if (decoration != null) {
            mRecyclerView.addItemDecoration(decoration);
        }
        mRecyclerView.setAdapter(mAdapter);
        OnItemClickListener listener = initOnItemClickListener();
        if (listener != null) {
            // The listener goes on the RecyclerView as an item touch listener; a null one adds no
            // click handling.
            mRecyclerView.addOnItemTouchListener(listener);
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The flag is static, so it shows the last state change of whichever list scrolled
                // most recently.
                sIsScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is false when nothing lies above, so isTop is true. It
                // changes only on scroll events, so it stays true until the first scroll.
                isTop = !recyclerView.canScrollVertically(-1);
            }
        });
        // The listener is set even when refreshing is disabled, so a call to setEnabled(true)
        // later works without more setup.
        mRefreshLayout.setEnabled(canOnRefresh());
        mRefreshLayout.setOnRefreshListener(this);
        // The recycler sits inside the state view, so the pull gesture asks the recycler itself.
        mRefreshLayout.setOnChildScrollUpCallback((parent, child) -> mRecyclerView.canScrollVertically(-1));
        // The state stays LOADING until showContent or loadFail switches it.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
    }

    /**
     * An adapter of neither class is never in edit mode.
     */
    private boolean isEditMode() {
        if (mAdapter instanceof BaseSelectAdapter) {
            return ((BaseSelectAdapter) mAdapter).isEdit();
        }
        if (mAdapter instanceof BaseMulitSelectAdapter) {
            return ((BaseMulitSelectAdapter) mAdapter).isEdit();
        }
        return false;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // getData runs before mLoaded is set, so an onSupportVisible during this call does not
        // load a second time.
        getData();
        mLoaded = true;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (mLoaded && isSupportRefresh()) {
            getData();
        }
    }

    /**
     * Asks the presenter for the rows.
     */
    protected void getData() {
        if (mPresenter != null) {
            // Asks for the whole list; LoadMoreViewFragment overrides getData to ask for the first
            // page instead.
            mPresenter.loadData();
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh goes through getData, so a subclass that overrides getData changes
        // refreshing too.
        getData();
    }

    @Override
    public void showContent(List<K> datas) {
        // BaseRefreshPresenter passes its own mData here, so the adapter and the presenter work on
        // one list.
        mAdapter.setNewData(datas);
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        loadFinish();
    }

    @Override
    public void loadFail(boolean error, String msg) {
        // error true shows ERROR, false shows EMPTY; the presenters pass false when the result has
        // no rows.
        mMultiStateView.setViewState(error ? MultiStateView.ViewState.ERROR : MultiStateView.ViewState.EMPTY);
        loadFinish();
    }

    @Override
    public void loadFinish() {
        // The view can already be null here after unbind, when an answer arrives late.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Whether the list is at rest: not scrolling and not refreshing.
     */
    protected boolean idle() {
        // Example: with the list at rest and the spinner running, the method returns false; it
        // also returns false once the recycler is unbound.
        return mRecyclerView != null && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && (mRefreshLayout == null || !mRefreshLayout.isRefreshing());
    }

    /**
     * Stops work still running for the rows (thumbnail loads); subclasses add theirs.
     */
    public synchronized void stopLoad() {
    }

    /**
     * Empty defaults for the callbacks that initOnItemClickListener calls; a subclass overrides
     * the ones it needs.
     */
    @Override
    public void onItemClick(T adapter, View view, int position, K item) {
    }

    @Override
    public void onItemChildClick(T adapter, View view, int position, K item) {
    }

    @Override
    public void onItemLongClick(T adapter, View view, int position, K item) {
    }

    @Override
    public void onItemChildLongClick(T adapter, View view, int position, K item) {
    }

    @Override
    public void onItemEditClick(T adapter, View view, int position, K item) {
    }

    @Override
    public void onItemEditLongClick(T adapter, View view, int position, K item) {
    }

    @Override
    public void onItemEditChildClick(T adapter, View view, int position, K item) {
    }

    @Override
    public void onItemEditChildLongClick(T adapter, View view, int position, K item) {
    }

    /**
     * The header callbacks are not called by the default listener; only a subclass's own listener
     * reaches them.
     */
    @Override
    public void onItemHeaderChildClick(T adapter, View view, int position, K item) {
    }

    @Override
    public void onItemHeaderChildLongClick(T adapter, View view, int position, K item) {
    }

    @Override
    public void onItemHeaderEditChildClick(T adapter, View view, int position, K item) {
    }

    @Override
    public void onItemHeaderEditChildLongClick(T adapter, View view, int position, K item) {
    }
}
