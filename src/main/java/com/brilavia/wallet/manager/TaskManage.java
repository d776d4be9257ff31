package com.brilavia.wallet.manager;

import android.os.Handler;
import android.os.Looper;

import com.brilavia.library.base.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs Tasks on a shared pool of worker threads and hands each back to the main thread when its
 * ioThread part has finished. If ioThread throws, the error is logged and uiThread still runs.
 */
public class TaskManage {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static <T> void doTask(Task<T> task) {
        POOL.execute(() -> {
            try {
                task.ioThread();
            } catch (Exception e) {
                LogUtils.e("task failed: " + e);
            }
            new Handler(Looper.getMainLooper()).post(task::uiThread);
        });
    }
}
