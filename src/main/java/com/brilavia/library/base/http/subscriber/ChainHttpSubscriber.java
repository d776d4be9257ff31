/*
 * RxJava subscriber that turns each BaseResultEntity into calls on an optional HttpCallback.
 * Outcomes are decided from the status fields inside the result payload rather than by result
 * code. Every path that reaches the callback ends with onFinish. Any exception thrown, including
 * by the callback itself, is caught and printed, so it never reaches the Rx chain.
 */
package com.brilavia.library.base.http.subscriber;

import com.brilavia.library.base.http.callback.HttpCallback;
import com.brilavia.library.base.http.exception.CreateInterceptorException;
import com.brilavia.library.base.http.model.BaseResultEntity;
import com.brilavia.library.base.util.LogUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import rx.Subscriber;

public class ChainHttpSubscriber<T> extends Subscriber<BaseResultEntity<T>> {

    private HttpCallback mCallback;

    public ChainHttpSubscriber(HttpCallback httpCallback) {
        this.mCallback = httpCallback;
    }

    @Override
    public void onCompleted() {
        LogUtils.i("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        try {
            LogUtils.i(e == null ? "" : e.getMessage());
            // The interceptor exception's message is expected to be a BaseResultEntity in JSON.
            // Its code and info are reported as an HTTP failure with an empty error string.
            if (e instanceof CreateInterceptorException) {
                String message = ((CreateInterceptorException) e).getMessage();
                BaseResultEntity resultEntity = new Gson().fromJson(message, BaseResultEntity.class);
                if (canCallback()) {
                    mCallback.onHttpFail(resultEntity.getCode(), "", resultEntity.getInfo());
                    mCallback.onFinish();
                }
            } else {
                if (canCallback()) {
                    mCallback.onError(e);
                    mCallback.onFinish();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onNext(BaseResultEntity<T> tBaseResultEntity) {
        try {
            if (canCallback()) {
                // Code -1 is reported as failure code 300, with info used as both the error and
                // the message.
                if (tBaseResultEntity.getCode() == -1) {
                    mCallback.onHttpFail(300, tBaseResultEntity.getInfo(), tBaseResultEntity.getInfo());
                    mCallback.onFinish();
                    return;
                }
                // The result is serialized with Gson and re-read with org.json, so the callback
                // gets a JSONObject whatever T is.
                String json = new Gson().toJson(tBaseResultEntity.getResult());
                try {
                    JSONObject jb = new JSONObject(json);
                    String status = jb.optString("status");
                    String error = jb.optString("error");
                    String error_message = jb.optString("error_message");
                    int error_code = jb.optInt("error_code");
                    // optString gives "" for a missing key, so only an explicit "error" status
                    // fails. A missing error_code is passed as 0.
                    if (status.equals("error")) {
                        mCallback.onHttpFail(error_code, error, error_message);
                    } else {
                        mCallback.onSuccess(jb);
                    }
                } catch (Exception e) {
                    // A result that is not a JSON object, such as an array, makes the JSONObject
                    // constructor throw and is reported here. onFinish still follows.
                    mCallback.onError(e);
                }
                mCallback.onFinish();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean canCallback() {
        return mCallback != null;
    }
}
