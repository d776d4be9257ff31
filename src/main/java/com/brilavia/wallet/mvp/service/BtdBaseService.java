package com.brilavia.wallet.mvp.service;

import com.brilavia.library.base.http.manager.RxHttpManager;
import com.aldalio.global.WorkApp;
import com.brilavia.wallet.mvp.model.BaseReq;

import retrofit2.Retrofit;

/**
 * Base of the API services. T is the Retrofit interface; its endpoints carry absolute URLs, so
 * the default base URL only roots the Retrofit instance.
 */
public abstract class BtdBaseService<T> {

    private static final String BASE_URL = "https://api.alpha.example/";

    /**
     * The interface built on a Retrofit instance for the given base URL (ending in "/").
     */
    protected abstract T getIService(String baseUrl);

    public T getIService() {
        return getIService(BASE_URL);
    }

    protected Retrofit getRetrofit(String baseUrl) {
        return RxHttpManager.getInstance().getRetrofit(baseUrl);
    }

    /**
     * A new envelope for the signed-in user (an empty id when nobody is).
     */
    public BaseReq getBaseReq() {
        BaseReq base = new BaseReq();
        base.setUserId(WorkApp.getUserMe().getUserId());
        base.setReqType(5);
        base.setAppId("YOUR_APP_ID");
        return base;
    }
}
