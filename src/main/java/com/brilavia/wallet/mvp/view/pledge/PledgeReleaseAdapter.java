/*
 * Adapter for a list of PledgeReleaseModel items using the layout passed in; convert fills in
 * nothing, so rows show only the layout's own content.
 */
package com.brilavia.wallet.mvp.view.pledge;

import com.brilavia.wallet.mvp.model.PledgeReleaseModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PledgeReleaseAdapter extends BaseQuickAdapter<PledgeReleaseModel, BaseViewHolder> {


    public PledgeReleaseAdapter(int layoutResId, List<PledgeReleaseModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PledgeReleaseModel model) {

    }
}
