/*
 * Ties a presenter's lifetime to the fragment's view. onViewCreated drops any presenter left from
 * an earlier view, has the subclass build a new one, lets the base class set up the view, then
 * starts the presenter. Later callbacks reach the presenter only while mPresenter is non-null.
 */
package com.brilavia.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilavia.library.base.mvp.ipersenter.IBasePresenter;

/**
 * Fragment with a presenter. initPresenter creates mPresenter once the view exists; the presenter
 * then follows the fragment: onCreate(arguments), initView and initData after the fragment's own
 * initView/initData, then onResume, onPause, onSupportVisible and onDestroy.
 */
public abstract class BaseFragment<P extends IBasePresenter> extends BaseSupportFragment {

    protected P mPresenter;

    protected abstract void initPresenter();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A fragment kept on the back stack can get a new view after onDestroyView, so the
        // previous presenter is destroyed and each view gets its own.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        initPresenter();
        // super binds views and runs the fragment's initView/initData first, so the presenter
        // starts on a view that is already built.
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onCreate(mBundle);
            mPresenter.initView();
            mPresenter.initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (mPresenter != null) {
            mPresenter.onSupportVisible();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class cancels this fragment's tagged requests
        // and hands back any pending fragment result.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
