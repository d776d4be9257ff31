package com.brilavia.wallet.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Runs a callback once on the main thread after a delay. A new start replaces the pending one,
 * and stop cancels it.
 */
public class DelayUtils {

    public interface DelayListener {
        void onDelay(Long time);
    }

    private DelayListener mListener;
    private Subscription mSubscription;

    public DelayUtils() {
    }

    public DelayUtils(DelayListener listener) {
        mListener = listener;
    }

    public void start(long delay, long maxDelay) {
        start(delay, maxDelay, mListener);
    }

    /**
     * delay is in milliseconds and is capped at maxDelay. The listener receives the delay that
     * was waited.
     */
    public void start(long delay, long maxDelay, DelayListener listener) {
        stop();
        mListener = listener;
        long wait = Math.min(delay, maxDelay);
        mSubscription = Observable.timer(wait, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (mListener != null) {
                        mListener.onDelay(wait);
                    }
                }, Throwable::printStackTrace);
    }

    public void stop() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
    }
}
