package com.brilavia.library.base.mvp.ipersenter;

import android.os.Bundle;

/**
 * MVP_P层基类接口
 */
public interface IBasePresenter {
    /**
     * onCreate时候
     *
     * @param savedInstanceState
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    void initData();

    /**
     * 初始化View
     */
    void initView();

    /**
     * 打印日志
     *
     * @param msg
     */
    void log(String msg);

    /**
     * 关闭Activity
     */
    void finish();

    /**
     * onDestroy
     */
    void onDestroy();
    /**
     * onPause
     */
    void onPause();

    /**
     * onResume
     */
    void onResume();

    /**
     * Lifecycle hook listed alongside onResume and onPause. Every presenter must implement it,
     * even if only with an empty body.
     */
    void onSupportVisible();
}
