/*
 * Shows the paged list of pledge withdrawal records. The base load-more fragment calls the init
 * hooks below to create the presenter, the adapter and the row spacing. The presenter loads pages
 * and reports back through the list view methods, including loadFail.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.base.recycler.LoadMoreViewFragment;
import com.brilavia.wallet.mvp.model.PledgeCashModel;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.brilavia.wallet.widget.MultiStateView;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class PledgeCashRecordFragment extends LoadMoreViewFragment<PledgeCashRecordAdapter, PledgeCashRecordContract.IPrenster,PledgeCashModel> implements PledgeCashRecordContract.IView {
    //实例化 ：
    public static PledgeCashRecordFragment newInstance() {
        return new PledgeCashRecordFragment();
    }

    @Override
    protected void initPresenter() {
        // The presenter receives the activity and this fragment as its view, so its callbacks come
        // back into this class.
        mPresenter = new PledgeCashRecrodPresenter(mActivity ,this);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // The adapter starts with null data; rows arrive later from the presenter.
        return new PledgeCashRecordAdapter(R.layout.view_pledgecash_item, null);
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.pledge_cash_record);
        mRecyclerView.setBackgroundColor(MethodUtils.getColor(R.color.paleGrey));
    }

    /**数据加载失败  */
    @Override
    public void loadFail(boolean error, String msg) {
        // error true marks a network or server failure and uses the base handling; false marks an
        // empty list, which gets a no-record page instead.
        if(error){
            super.loadFail(error,msg);
        }else{
            // The empty layout is inflated without a parent. Its add button is removed and its
            // divider made invisible, so the divider keeps its space.
            View errView = LayoutInflater.from(mActivity).inflate(R.layout.list_empty, null);
            errView.findViewById(R.id.txt_add).setVisibility(View.GONE);
            errView.findViewById(R.id.v_line).setVisibility(View.INVISIBLE);
            TextView textView = errView.findViewById(R.id.txt_desc);
            textView.setText(R.string.no_record);
            ((PledgeCashRecordAdapter)mAdapter).getData().clear();
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            mMultiStateView.setViewForState(errView,MultiStateView.ViewState.EMPTY);
            loadFinish();
        }
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // Transparent dividers of dp_10 height with no margin act as gaps between rows, which show
        // the paleGrey background.
        return new HorizontalDividerItemDecoration.Builder(mActivity)
                .size((int)MethodUtils.getDimension(R.dimen.dp_10))
                .color(MethodUtils.getColor(R.color.transparent))
                .margin(0)
                .build();
    }
}
