/*
 * Generic view and presenter pair for transfer task lists, typed by the task class T: the
 * presenter acts on one task or on all tasks at once, and the view shows pages of T.
 */
package com.brilavia.wallet.mvp.contract.cloud;

import com.brilavia.base.contact.ListContract;

/**
 * 基础传输列表接口
 */
public interface BaseTransferContract {
    interface IBaseTransferPresenter<T> extends ListContract.IListLoadMorePersenter {
        void itemClick(T data);
        void deleteTask(T data);
        void moreOperator();
        void startAll();
        void stopAll();
        void deleteAll();
    }

    interface IBaseTransferView<T> extends ListContract.IListLoadMoreView<T> {}
}
