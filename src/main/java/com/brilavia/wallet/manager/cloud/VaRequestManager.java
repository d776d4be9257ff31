/*
 * Runs background work for the cloud managers on one shared pool of three threads, created on the
 * first request and dropped by release. Plain Runnables are submitted directly. OnSubscribe
 * sources are wrapped in RxJava Observables subscribed on that pool, and their results are either
 * delivered on the Android main thread or ignored. After release, the next request builds a fresh
 * pool.
 */
package com.brilavia.wallet.manager.cloud;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class VaRequestManager {
    private static volatile VaRequestManager instance;
    /**
     * Null until the first request and again after release; every newRequest overload checks it
     * first.
     */
    private ExecutorService fixedThreadPool = null;

    private VaRequestManager() {

    }

    public static synchronized VaRequestManager getInstance() {
        if (instance == null) {
            synchronized (VaRequestManager.class) {
                    instance = new VaRequestManager();
            }
        }
        return instance;
    }

    /**
     * 初始化线程池
     */
    private void initThreadPool() {
        // At most three tasks run at once, and further submissions wait in the pool's queue.
        fixedThreadPool = Executors.newFixedThreadPool(3);
    }

    /**
     * 提供一个新的请求方法
     */
    public void newRequest(Runnable runnable) {
        if (fixedThreadPool == null)
            initThreadPool();
        fixedThreadPool.submit(runnable);
    }

    /**
     * 提供一个新的请求方法
     */
    public void newRequest(Observable.OnSubscribe runnable, Action1 action1) {
        if (fixedThreadPool == null)
            initThreadPool();
        // Work runs on the pool and results are delivered on the Android main thread. When action1
        // is null, an empty RenvoVexAction takes its place and drops the results.
        Observable.create(runnable)
                .subscribeOn(Schedulers.from(fixedThreadPool))
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(action1 == null ? new RenvoVexAction() {
                    @Override
                    protected void success(String t) {

                    }

                    @Override
                    protected void fail(String msg, int code) {

                    }
                } : action1);
    }

    /**
     * 提供一个新的请求方法
     */
    public void newRequest(Observable.OnSubscribe runnable) {
        if (fixedThreadPool == null)
            initThreadPool();
        // Fire-and-forget: both values and errors go to empty actions, so an error from the source
        // is dropped instead of raising OnErrorNotImplementedException.
        Observable.create(runnable)
                .subscribeOn(Schedulers.from(fixedThreadPool))
                .onTerminateDetach()
                .subscribe(Actions.empty(), Actions.empty());
    }

    //完全结束释放资源
    public void release() {
        // Submitted work still runs after shutdown, and the next request creates a new pool.
        if (fixedThreadPool != null) {
            fixedThreadPool.shutdown();
        }
        fixedThreadPool = null;
    }

}
