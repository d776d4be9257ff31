package com.brilavia.library.base.mvp.persenter;

import android.app.Activity;
import android.os.Bundle;

import com.brilavia.library.base.mvp.ipersenter.IBasePresenter;
import com.brilavia.library.base.mvp.ipersenter.IBaseView;
import com.brilavia.library.base.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * MVP_P层基类. The fragment drives it: onCreate with its arguments, then initView and initData,
 * and onDestroy at the end. With useEventBus the presenter is registered from onCreate to
 * onDestroy, so the subclass must declare @Subscribe methods.
 */
public class BasePresenter<V extends IBaseView> implements IBasePresenter {

    protected Activity mActivity;
    protected V mView;
    /**
     * The arguments handed to onCreate; null before it.
     */
    protected Bundle mBundle;
    private boolean useEventBus;

    public BasePresenter(Activity activity, V view) {
        this(activity, view, false);
    }

    public BasePresenter(Activity activity, V view, boolean useEventBus) {
        this.mActivity = activity;
        this.mView = view;
        this.useEventBus = useEventBus;
    }

    public V getView() {
        return mView;
    }

    /**
     * False once the view is gone or its activity is finishing, so late results are dropped.
     */
    public boolean canUsePresenter() {
        return mView != null && mActivity != null && !mActivity.isFinishing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mBundle = savedInstanceState;
        if (useEventBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void log(String msg) {
        LogUtils.d(getClass().getSimpleName() + ":" + msg);
    }

    @Override
    public void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        if (useEventBus && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mView = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSupportVisible() {
    }
}
