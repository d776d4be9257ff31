/*
 * Lists the pledge release records on the shared load-more list base. initPresenter supplies the
 * PledgeReleasePresenter that loads the pages, and initAdapter supplies the adapter that draws
 * each record with view_pledge_release_item.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.view.View;

import com.brilavia.base.recycler.LoadMoreViewFragment;
import com.brilavia.wallet.mvp.model.PledgeReleaseModel;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Release records of the pledge, a paged list.
 */
public class PledgeReleaseFragment extends LoadMoreViewFragment<PledgeReleaseAdapter, PledgeReleaseContract.IPrenster, PledgeReleaseModel> implements PledgeReleaseContract.IView {

    public static PledgeReleaseFragment newInstance() {
        return new PledgeReleaseFragment();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new PledgeReleasePresenter(mActivity, this);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // The adapter starts with null data; rows arrive only from the presenter's pages.
        return new PledgeReleaseAdapter(R.layout.view_pledge_release_item, null);
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @Override
    protected void initView() {
        // The base list setup runs before the title is set.
        super.initView();
        setTitle(R.string.pledge_release);
    }
}
