/*
 * Retrofit interface with one POST call that sends a BaseReq body and emits the wrapped ArdResp
 * result as an Observable.
 */
package io.renvovex.service;

import com.brilavia.library.base.http.model.BaseResultEntity;
import com.brilavia.wallet.mvp.model.BaseReq;

import io.renvovex.model.ArdResp;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ITokenService {
    @POST("https://vsp.service.example/ard/va/get-ard-list")
    Observable<BaseResultEntity<ArdResp>> getArdList(@Body BaseReq req);
}
