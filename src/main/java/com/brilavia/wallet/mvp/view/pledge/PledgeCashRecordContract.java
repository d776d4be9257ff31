/*
 * Pairs the presenter and view types for the paged withdrawal record list; both only extend the
 * generic load-more contracts.
 */
package com.brilavia.wallet.mvp.view.pledge;

import com.brilavia.base.contact.ListContract;
import com.brilavia.wallet.mvp.model.PledgeCashModel;

public interface PledgeCashRecordContract {


    interface  IPrenster  extends ListContract.IListLoadMorePersenter{

    }

    interface IView  extends ListContract.IListLoadMoreView<PledgeCashModel> {

    }
}
