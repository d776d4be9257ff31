/*
 * Lists miners found by MinerListPresenter and opens a web bind page when a row's bind button is
 * tapped. The presenter drives loading. reload clears the rows, shows the loading state and asks
 * the presenter for data. A failure not marked as an error swaps the empty state for a view whose
 * retry button reloads and whose close button finishes the activity. finsh and notifyDataChange
 * let the presenter close the screen or redraw the list.
 */
package com.brilavia.wallet.mvp.view.node;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.base.recycler.RefreshFragment;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.model.miner.FindMinerBean;
import com.brilavia.wallet.mvp.view.me.WebFlowActivity;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.brilavia.wallet.utils.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.brilavia.wallet.widget.MultiStateView;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class MinerListFragment extends RefreshFragment<MinerListAdapter, MinerListContract.IPresenter,FindMinerBean> implements MinerListContract.IView {

    public static MinerListFragment newInstance() {
        Bundle args = new Bundle();
        MinerListFragment b = new MinerListFragment();
        b.setArguments(args);
        return b;
    }

    @Override
    protected boolean canOnRefresh() {
        return true;
    }

    @Override
    protected boolean isSupportRefresh() {
        return false;
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new MinerListAdapter(null);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MinerListPresenter(mActivity, this);
    }

    @Override
    protected void initToolbar(View toolbar) {
        super.initToolbar(toolbar);
        this.setBack();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.miner_findding_title);
        mRecyclerView.setBackgroundColor(MethodUtils.getColor(R.color.whiteSix));

        initListener();
    }

    private void initListener() {
        mAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            FindMinerBean data = (FindMinerBean) mAdapter.getItem(i);
            // The else branch also runs for a fast repeat tap on the same view, not only for a
            // missing item.
            if (data != null && !ViewClickUtil.isFastDoubleClick(view.getId())) {
                switch (view.getId()) {
                    case R.id.btn_band:
                        Intent intent = new Intent(mActivity,WebFlowActivity.class);
                        // The page path carries both codes as query values. For example, authCode
                        // A1 and bindCode B2 give
                        // "package/index.html#/bind-node?authCode=A1&&bindCode=B2".
                        intent.putExtra("data","package/index.html#/bind-node?authCode="+data.getAuthCode() +"&&bindCode="+data.getBindCode());
                        startActivity(intent);;
                        break;
                }
            } else {
                LogUtils.i("选择的Item为null");
            }
        });
        mAdapter.setOnItemClickListener((adapter, view, i) -> {
            FindMinerBean model = (FindMinerBean) mAdapter.getItem(i);
            if (model != null && !ViewClickUtil.isFastDoubleClick(view.getId())) {

            } else {
                LogUtils.i("选择的Item为null");
            }
        });

    }

    @Override
    public void loadFail(boolean error, String msg) {
        // Real errors use the base handling. Any other failure means nothing was found and gets
        // the custom empty view.
        if (error) {
            super.loadFail(error, msg);

        } else {
            View footerView = LayoutInflater.from(mActivity).inflate(R.layout.item_miner_empty, null);
            footerView.findViewById(R.id.btn_retry).setOnClickListener(view -> reload());
            footerView.findViewById(R.id.btn_close).setOnClickListener(view -> activityFinish());
            // The rows are cleared before switching to EMPTY, so no stale miners stay in the
            // adapter while retry or close is offered.
            mAdapter.getData().clear();
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            mMultiStateView.setViewForState(footerView, MultiStateView.ViewState.EMPTY);
            loadFinish();
        }
    }

    @Override
    public void reload() {
        // A reload clears the rows and shows the loading state first, then loadData on the
        // presenter starts a new search.
        mAdapter.getData().clear();
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        mPresenter.loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(mActivity)
                .size(0)
                .color(MethodUtils.getColor(R.color.transparent)).margin(0).build();
    }

    @Override
    public void finsh() {
        activityFinish();
    }

    @Override
    public void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
    }
}
