/*
 * Retrofit service that posts a BaseReq body and returns an RxJava Observable of a wrapped empty
 * response.
 */
package com.brilavia.base.logManager;

import com.brilavia.library.base.http.model.BaseResultEntity;
import com.brilavia.wallet.mvp.model.BaseReq;
import com.brilavia.wallet.mvp.model.resp.NullResp;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface ILogService {

    @POST
    Observable<BaseResultEntity<NullResp>> uploadLog(@Url String url, @Body BaseReq baseReq);
}
