/*
 * Groups the view and presenter contracts for a load-more list of PledgeReleaseModel items, adding
 * nothing beyond ListContract.
 */
package com.brilavia.wallet.mvp.view.pledge;

import com.brilavia.base.contact.ListContract;
import com.brilavia.wallet.mvp.model.PledgeReleaseModel;

public interface PledgeReleaseContract {

    interface IView extends ListContract.IListLoadMoreView<PledgeReleaseModel> {
    }

    interface IPrenster extends ListContract.IListLoadMorePersenter {
    }


}
