package com.brilavia.base.presenter;

import android.app.Activity;

import com.brilavia.base.contact.ListContract;
import com.brilavia.base.model.PageReq;
import com.brilavia.library.base.util.LogUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of a paged list. loadData(pageReq) reads one page from loadDataByModel(pageReq) (on an
 * io thread when isAsync) and hands it with getAllCount() to loadSuccess(pageReq, rows, allCount):
 * page 0 replaces the rows, later pages are appended. A subclass that loads pages itself leaves
 * loadDataByModel returning null and calls loadSuccess when its page arrives.
 */
public class BaseLoadMorePresenter<V extends ListContract.IListLoadMoreView<T>, T> extends BaseRefreshPresenter<V, T>
        implements ListContract.IListLoadMorePersenter {

    protected int pageNo = 0;
    protected int pageSize = PageReq.PAGE_SIZE;
    protected int totalPage;
    /**
     * Number of rows of all pages (as counted by the source).
     */
    protected int allCount;

    public BaseLoadMorePresenter(Activity activity, V view) {
        super(activity, view);
    }

    @Override
    public void loadData(PageReq pageReq) {
        int prevPageNo = pageNo;
        pageNo = pageReq.getPageNo();
        if (isAsync()) {
            Observable.fromCallable(() -> loadDataByModel(pageReq))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        if (list != null) {
                            loadSuccess(pageReq, list, getAllCount());
                        }
                    }, e -> {
                        pageNo = prevPageNo;
                        LogUtils.e(e.toString());
                        loadFail(true, e.getMessage());
                    });
        } else {
            List<T> list;
            try {
                list = loadDataByModel(pageReq);
            } catch (RuntimeException e) {
                pageNo = prevPageNo;
                throw e;
            }
            if (list != null) {
                loadSuccess(pageReq, list, getAllCount());
            }
        }
    }

    @Override
    public void loadMore() {
        loadData(new PageReq(pageNo + 1, pageSize));
    }

    /**
     * One page of rows; null when the subclass loads pages another way.
     */
    protected List<T> loadDataByModel(PageReq pageReq) {
        return null;
    }

    protected int getAllCount() {
        return allCount;
    }

    /**
     * Shows one page: page 0 replaces the rows, later pages are appended. Load-more stays on while
     * pages remain after this one.
     */
    protected void loadSuccess(PageReq pageReq, List<T> list, int allCount) {
        if (!canUsePresenter()) {
            return;
        }
        this.pageNo = pageReq.getPageNo();
        this.allCount = allCount;
        int size = pageReq.getPageSize() > 0 ? pageReq.getPageSize() : pageSize;
        totalPage = (allCount + size - 1) / size;
        if (pageNo == 0) {
            mData.clear();
        }
        if (list != null) {
            mData.addAll(list);
        }
        getView().setTotalNum(allCount, totalPage);
        if (mData.isEmpty()) {
            getView().loadFail(false, "");
            return;
        }
        getView().showContent(mData);
        if (pageNo + 1 < totalPage) {
            getView().enableLoadMore();
        } else {
            getView().loadMoreComplete();
        }
    }
}
