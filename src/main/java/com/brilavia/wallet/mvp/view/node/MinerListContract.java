/*
 * Defines the view and presenter roles for the miner discovery list. On top of the shared
 * refresh-list contracts, the view can finish, redraw and reload, and the presenter can bind a
 * miner.
 */
package com.brilavia.wallet.mvp.view.node;

import com.brilavia.base.contact.ListContract;
import com.brilavia.wallet.mvp.model.miner.FindMinerBean;

public interface MinerListContract {
    interface IView extends ListContract.IListRefreshView<FindMinerBean> {
        void finsh();

        void notifyDataChange();

        void reload();
    }

    interface IPresenter extends ListContract.IListRefreshPersenter {
        void band(FindMinerBean model);
    }
}
