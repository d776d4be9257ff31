package com.brilavia.wallet.manager;

/**
 * One piece of work for TaskManage: ioThread runs on a worker thread, then uiThread on the main
 * thread. The value given at construction is kept for the subclass.
 */
public abstract class Task<T> {

    protected T t;

    public Task(T t) {
        this.t = t;
    }

    public abstract void ioThread();

    public void uiThread() {
    }
}
