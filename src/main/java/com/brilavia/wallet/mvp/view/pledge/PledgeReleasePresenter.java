package com.brilavia.wallet.mvp.view.pledge;

import android.app.Activity;

import com.brilavia.base.model.PageReq;
import com.brilavia.base.presenter.BaseLoadMorePresenter;
import com.brilavia.wallet.mvp.model.PledgeReleaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of release records. The user service has no release-record call and PledgeReleaseModel
 * carries no fields, so every page is empty and the list shows its empty state.
 */
public class PledgeReleasePresenter extends BaseLoadMorePresenter<PledgeReleaseContract.IView, PledgeReleaseModel> implements PledgeReleaseContract.IPrenster {

    public PledgeReleasePresenter(Activity context, PledgeReleaseContract.IView mView) {
        super(context, mView);
    }

    @Override
    protected List<PledgeReleaseModel> loadDataByModel(PageReq pageReq) {
        return new ArrayList<>();
    }
}
