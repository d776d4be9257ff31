/*
 * Declares two Retrofit GET calls whose full address is passed at call time through @Url; both
 * decode a BaseResultEntity wrapping NullResp.
 */
package com.brilavia.wallet.mvp.service.net;

import com.brilavia.library.base.http.model.BaseResultEntity;
import com.brilavia.wallet.mvp.model.resp.NullResp;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface IOauthService {

    //绑定第三方
    @GET
    Observable<BaseResultEntity<NullResp>> band(@Url String url);


    //获取网页支付参数
    @GET
    Observable<BaseResultEntity<NullResp>> getWebPay(@Url String url);

}
