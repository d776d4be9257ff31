package com.brilavia.base.presenter;

import android.app.Activity;

import com.brilavia.base.contact.ListContract;
import com.brilavia.library.base.mvp.persenter.BasePresenter;
import com.brilavia.library.base.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of a list loaded at once. loadData reads the rows from loadDataByModel (on an io
 * thread when isAsync) and hands them to loadSuccess. A subclass that loads its rows itself leaves
 * loadDataByModel returning null and calls loadSuccess / loadFail when its rows arrive.
 */
public class BaseRefreshPresenter<V extends ListContract.IListRefreshView<T>, T> extends BasePresenter<V>
        implements ListContract.IListRefreshPersenter {

    /**
     * The rows shown; the view's adapter works on this same list.
     */
    protected List<T> mData = new ArrayList<>();

    public BaseRefreshPresenter(Activity activity, V view) {
        super(activity, view);
    }

    public BaseRefreshPresenter(Activity activity, V view, boolean useEventBus) {
        super(activity, view, useEventBus);
    }

    @Override
    public void loadData() {
        if (isAsync()) {
            Observable.fromCallable(this::loadDataByModel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        if (list != null) {
                            loadSuccess(list);
                        }
                    }, e -> {
                        LogUtils.e(e.toString());
                        loadFail(true, e.getMessage());
                    });
        } else {
            List<T> list = loadDataByModel();
            if (list != null) {
                loadSuccess(list);
            }
        }
    }

    /**
     * The rows of the list; null when the subclass loads them another way.
     */
    protected List<T> loadDataByModel() {
        return null;
    }

    /**
     * Whether loadDataByModel runs off the main thread.
     */
    protected boolean isAsync() {
        return false;
    }

    /**
     * Replaces the rows and shows them; an empty list is shown as "nothing found".
     */
    protected void loadSuccess(List<T> list) {
        if (!canUsePresenter()) {
            return;
        }
        if (list != mData) {
            mData.clear();
            if (list != null) {
                mData.addAll(list);
            }
        }
        if (mData.isEmpty()) {
            getView().loadFail(false, "");
        } else {
            getView().showContent(mData);
        }
    }

    /**
     * Whether the activity can still show something (present and not finishing).
     */
    public boolean canUseActivity() {
        return mActivity != null && !mActivity.isFinishing();
    }

    protected void loadFail(boolean error, String msg) {
        if (!canUsePresenter()) {
            return;
        }
        getView().loadFail(error, msg);
    }
}
