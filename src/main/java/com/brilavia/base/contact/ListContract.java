package com.brilavia.base.contact;

import com.brilavia.base.model.PageReq;
import com.brilavia.library.base.mvp.ipersenter.IBasePresenter;
import com.brilavia.library.base.mvp.ipersenter.IBaseView;

import java.util.List;

/**
 * View and presenter contracts of the list screens: a refresh list loads everything at once, a
 * load-more list loads page by page.
 */
public interface ListContract {

    interface IListRefreshView<T> extends IBaseView {
        /**
         * Shows the rows (the presenter's list) and ends the loading state.
         */
        void showContent(List<T> datas);

        /**
         * Loading failed (error true) or found nothing (error false).
         */
        void loadFail(boolean error, String msg);

        /**
         * Ends the loading/refreshing state.
         */
        void loadFinish();

        /**
         * Loads the list again from the start.
         */
        void onRefresh();
    }

    interface IListRefreshPersenter extends IBasePresenter {
        void loadData();
    }

    interface IListLoadMoreView<T> extends IListRefreshView<T> {
        /**
         * More pages exist; scrolling to the end asks for the next one.
         */
        void enableLoadMore();

        /**
         * The last page is shown.
         */
        void loadMoreComplete();

        void setTotalNum(int num, int totalPage);
    }

    interface IListLoadMorePersenter extends IListRefreshPersenter {
        void loadData(PageReq pageReq);

        /**
         * Loads the page after the last one loaded.
         */
        void loadMore();
    }
}
