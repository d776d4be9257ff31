/*
 * Callback contract for a request: success with data or observable, error, HTTP failure, finish.
 */
package com.brilavia.library.base.http.callback;

import rx.Observable;

public abstract class HttpCallback<T> {
    public abstract void onSuccess(T servicePageData);
    public void onSuccess(Observable observable){}
    public abstract void onError(Throwable error);

    public abstract void onFinish();

    public abstract void onHttpFail(int code, String data, String info);
}
