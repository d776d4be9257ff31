/*
 * Declares four Retrofit captcha token endpoints that return IndentifyRes inside a
 * BaseResultEntity envelope as RxJava 1 Observables. Two of them post to the api host, and two
 * post to a separate btd-system host.
 */
package com.brilavia.wallet.mvp.service.net;

import com.brilavia.library.base.http.model.BaseResultEntity;
import com.brilavia.wallet.mvp.model.BaseReq;
import com.brilavia.wallet.mvp.model.imagecode.IndentifyRes;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Each method takes a raw BaseReq body, so no payload type is checked when the code compiles.
 */
public interface IValidateService {

    /**
     * 获取验证码
     */
    @POST("https://api.alpha.example/captcha/getAuthCodeToken")
    Observable<BaseResultEntity<IndentifyRes>> getAuthCodeToken(@Body BaseReq body);
    //get验证token
    @POST("https://api.alpha.example/captcha/getAuthCodeTokenStrict")
    Observable<BaseResultEntity<IndentifyRes>> getAuthCodeTokenStrict(@Body BaseReq body);

    //检查有效验证token
    @POST("https://walletapi.beta.example/btd-system/captcha/chekcAuthCodeToken")
    Observable<BaseResultEntity<IndentifyRes>> activityAuthCodeTokenValidateStrict(@Body BaseReq body);

    //get验证token
    @POST("https://walletapi.beta.example/btd-system/captcha/getAuthCodeToken")
    Observable<BaseResultEntity<IndentifyRes>> activityAuthCodeTokenStrict(@Body BaseReq body);
}
