/*
 * RxJava subscriber that maps each BaseResultEntity to HttpCallback calls by result code and
 * drives the verification loop. On code 2123 for a business API, it posts a VerifyCodeEvent, keeps
 * the original Observable and registers itself on EventBus. A later VerifyCodeEvent then resends
 * that Observable through RxHttpManager.startHttpByAuth unless the event asks to clear old
 * requests. The token, biz type and captcha id held by the RxHttpManager singleton are shared
 * state. They are reset once a resent or authenticated request ends, so setAuth must be called
 * before the response arrives.
 */
package com.brilavia.library.base.http.subscriber;

import com.brilavia.library.base.config.LanuageConfig;
import com.brilavia.library.base.http.callback.ExtraCodeHttpCallBack;
import com.brilavia.library.base.http.callback.HttpCallback;
import com.brilavia.library.base.http.exception.CreateInterceptorException;
import com.brilavia.library.base.http.manager.RxHttpManager;
import com.brilavia.library.base.http.model.BaseResultEntity;
import com.brilavia.library.base.http.model.VerifyCodeEvent;
import com.brilavia.library.base.http.model.VerifyCodeRequestEvent;
import com.brilavia.library.base.util.LogUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscriber;

public class HttpSubscriber<T> extends Subscriber<BaseResultEntity<T>> {

    private HttpCallback mCallback;
    private Observable observable;
    private Observable reUpObservable;//重新发起的请求
    private String nameTag;
    /**
     * Changed only by a 2123 response, from its extra data.
     */
    private boolean isBizApi = true;
    private boolean isAuth = false;

    /**
     * The Observable and nameTag are kept so the same request can be resubmitted after
     * verification.
     */
    public HttpSubscriber(HttpCallback httpCallback, Observable observable, String nameTag) {
        this.mCallback = httpCallback;
        this.observable = observable;
        this.nameTag = nameTag;
    }

    public void setAuth() {
        isAuth = true;
    }

    @Override
    public void onCompleted() {
        LogUtils.i("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        // A resent or authenticated request consumes the verification values, so they are reset
        // before any callback runs. onNext does the same.
        if (reUpObservable != null || isAuth) {
            RxHttpManager.getInstance().setXToken("");
            RxHttpManager.getInstance().setBizType("");
            RxHttpManager.getInstance().setxCaptchaId("");
        }

        try {
            LogUtils.i(e == null ? "" : e.getMessage());
            if (e instanceof CreateInterceptorException) {
                String message = ((CreateInterceptorException) e).getMessage();
                BaseResultEntity resultEntity = new Gson().fromJson(message, BaseResultEntity.class);

                if (canCallback()) {
                    mCallback.onHttpFail(resultEntity.getCode(), "", resultEntity.getInfo());
                    mCallback.onFinish();
                }
            } else if (e instanceof HttpException) {
                int errorCode = ((HttpException) e).code();
                // HTTP 599 is reported as a failure with code 599 and empty error and message
                // strings.
                if (errorCode == 599) {
                    mCallback.onHttpFail(599, "", "");
                    mCallback.onFinish();
                } else {
                    if (canCallback()) {
                        mCallback.onError(e);
                        mCallback.onFinish();
                    }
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
        if (reUpObservable != null || isAuth) {
            RxHttpManager.getInstance().setXToken("");
            RxHttpManager.getInstance().setBizType("");
            RxHttpManager.getInstance().setxCaptchaId("");
        }
        try {
            if (canCallback()) {
                int code = tBaseResultEntity.getCode();
                // Code 1 is success. An extraCode of -1 goes to onSuccess. Any other extraCode
                // goes to onExtraCodeSuccess if the callback implements ExtraCodeHttpCallBack, and
                // to onSuccess otherwise.
                if (code == 1) {
                    if (tBaseResultEntity.getExtraCode() == -1) {
                        mCallback.onSuccess(tBaseResultEntity.getData());
                    } else {
                        if (mCallback instanceof ExtraCodeHttpCallBack) {
                            ((ExtraCodeHttpCallBack) mCallback).onExtraCodeSuccess(tBaseResultEntity.getData());
                        } else {
                            mCallback.onSuccess(tBaseResultEntity.getData());
                        }
                    }
                } else {
                    // Codes 5011 and 2099 also reset the verification values, even for a request
                    // that was not resent.
                    if(code ==5011){
                        RxHttpManager.getInstance().setXToken("");
                        RxHttpManager.getInstance().setBizType("");
                        RxHttpManager.getInstance().setxCaptchaId("");
                    }
                    if(code == 2099){
                        RxHttpManager.getInstance().setXToken("");
                        RxHttpManager.getInstance().setBizType("");
                        RxHttpManager.getInstance().setxCaptchaId("");
                    }
                    // Without a localized _info the plain info is used. Otherwise
                    // LanuageConfig.isZn chooses the Chinese or the English text.
                    String msg = tBaseResultEntity.get_info() == null ?
                            tBaseResultEntity.getInfo() : LanuageConfig.isZn ?
                            tBaseResultEntity.get_info().getZh_CN() :
                            tBaseResultEntity.get_info().getEn();
                    // Stays "" when data is null and the code is not one of the three below.
                    // Serialization errors are swallowed, leaving whatever was set so far.
                    String json = "";
                    try {
                        if (tBaseResultEntity.getData() != null) {
                            json = new Gson().toJson(tBaseResultEntity.getData());
                        }
                        if (code == 2105 ||code==2123||code==9014) {
                            //这种情况直接取extraData 才是我们需要的
                            json = new Gson().toJson(tBaseResultEntity.getExtraData());
                        }
                    } catch (Exception e) {

                    }
                    // A 2123 response never reaches onHttpFail; it starts verification instead.
                    // onFinish still runs below.
                    if (code == 2123) {
                        isBizApi = tBaseResultEntity.getExtraData().isBizApi();
                        if(isBizApi) {
                            // 记下原请求，验证完成后重新发起
                            VerifyCodeEvent verifyCodeEvent = new VerifyCodeEvent(true, true);
                            EventBus.getDefault().post(verifyCodeEvent);
                            reUpObservable = observable;
                            // Registration comes after the post, so this subscriber does not get
                            // its own event. Other subscribers still waiting do get it and drop
                            // their pending request, because clearOldRequest is true. A sticky
                            // VerifyCodeEvent posted earlier is delivered as soon as this
                            // subscriber registers.
                            EventBus.getDefault().register(this);
                        }
                        // Posted for every 2123 response, carrying the extra data as JSON, whether
                        // or not a resend was armed.
                        VerifyCodeRequestEvent verifyCodeRequestEvent = new VerifyCodeRequestEvent(json);
                        EventBus.getDefault().post(verifyCodeRequestEvent);
                    } else {
                        mCallback.onHttpFail(code, json, msg);

                    }
                }
                mCallback.onFinish();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onVerifyCodeEvent(VerifyCodeEvent event) {
        // Only a subscriber armed by a 2123 business-API response acts on the event.
        if (reUpObservable == null ) {
            //没有待重发的请求，则不处理
            return;
        }

        // Removing the sticky event stops it from being replayed to later registrations.
        // Unregistering makes each armed subscriber handle at most one event.
        EventBus.getDefault().removeStickyEvent(event);
        EventBus.getDefault().unregister(this);

        if (!event.isClearOldRequest()) {
            // Resends the original Observable with the same callback and tag. With clearOldRequest
            // set, the request is simply dropped.
            RxHttpManager.getInstance().startHttpByAuth(nameTag, observable, mCallback);
        }
    }

    private boolean canCallback() {
        return mCallback != null;
    }

}
