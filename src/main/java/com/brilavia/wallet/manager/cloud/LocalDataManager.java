/*
 * Runs background work on a shared pool of two threads, created on first use. The Observable form
 * runs the subscribe function on that pool and hands results to the Android main thread; the
 * Runnable form just submits the task. After release() the next request creates a new pool.
 */
package com.brilavia.wallet.manager.cloud;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LocalDataManager {

    private static LocalDataManager instance;

    private ExecutorService fixedThreadPool = null;

    private LocalDataManager() {
    }

    public static LocalDataManager getInstance() {
        // Locks the class on every call, so concurrent first calls still create only one instance.
        synchronized (LocalDataManager.class) {
            if (instance == null) {
                instance = new LocalDataManager();
            }
        }
        return instance;
    }

    private void initThreadPool() {
        fixedThreadPool = Executors.newFixedThreadPool(2);
    }

    public void newRequest(Observable.OnSubscribe runnable, Action1 action1) {
        // Lazy creation is not synchronized, so two threads making their first request together
        // may each create a pool.
        if (fixedThreadPool == null) {
            initThreadPool();
        }
        Observable.create(runnable)
                .subscribeOn(Schedulers.from(fixedThreadPool))
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(action1);
    }

    public void newRequest(Runnable runnable) {
        if (fixedThreadPool == null) {
            initThreadPool();
        }
        fixedThreadPool.submit(runnable);
    }


    public void release() {
        if (fixedThreadPool != null) {
            // Tasks already queued still run; nulling the field lets the next request start a new
            // pool.
            fixedThreadPool.shutdown();
            fixedThreadPool = null;
        }
    }
}
