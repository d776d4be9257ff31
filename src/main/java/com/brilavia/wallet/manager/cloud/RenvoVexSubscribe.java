/*
 * An Observable source that emits its result list once to each subscriber through onNext and never
 * calls onCompleted. Subclasses fill the list through setResult before subscription.
 */
package com.brilavia.wallet.manager.cloud;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public abstract class RenvoVexSubscribe implements Observable.OnSubscribe<List<Object>> {

    protected List<Object> result = new ArrayList<>();

    @Override
    public void call(Subscriber<? super List<Object>> subscriber) {
        subscriber.onNext(result);
    }

    /**
     * Appends rather than replaces, so a second call makes six elements and RenvoVexAction reads
     * only the first three.
     */
    protected void setResult(boolean result, String message, int code) {
        this.result.add(result);
        this.result.add(message);
        this.result.add(code);
    }

    public void callNext(Subscriber<? super List<Object>> subscriber) {
        subscriber.onNext(result);
    }
}
