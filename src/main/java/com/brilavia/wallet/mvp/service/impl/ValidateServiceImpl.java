/*
 * Builds and sends captcha-token requests. Each public method starts from getBaseReq(). When the
 * caller supplied a codeParam, it serializes that object to JSON, encodes it with
 * MethodUtils.encode under a derived key, and sends it inside a new ValiImageCodeTokenReq filled
 * from the caller's fields; otherwise the caller's request is sent unchanged. The key comes from
 * cookie text stored in the "cookie_share" preferences, except in
 * activityAuthCodeTokenValidateStrict, which builds it from the phone UUID. The request goes
 * through an IValidateService endpoint on the IO scheduler and the outcome reaches the
 * HttpCallback; any exception while building it becomes onHttpFail with code -1 followed by
 * onFinish.
 */
package com.brilavia.wallet.mvp.service.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilavia.library.base.http.callback.HttpCallback;
import com.brilavia.library.base.http.manager.RxHttpManager;
import com.brilavia.library.base.util.JsonHelpUtil;
import com.brilavia.wallet.dao.HttpJsonData;
import com.brilavia.wallet.mvp.dao.MinersUtils;
import com.brilavia.wallet.mvp.model.BaseReq;
import com.brilavia.wallet.mvp.model.imagecode.GetImageCodeTokenReq;
import com.brilavia.wallet.mvp.model.imagecode.ValiImageCodeTokenReq;
import com.brilavia.wallet.mvp.service.BtdBaseService;
import com.brilavia.wallet.mvp.service.net.IValidateService;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.google.gson.Gson;

import rx.schedulers.Schedulers;

/**
 * getIService(baseUrl) below supplies the Retrofit proxy, while the public methods call the
 * no-argument getIService() inherited from BtdBaseService.
 */
public class ValidateServiceImpl extends BtdBaseService<IValidateService>{

    /**
     * Requests a captcha token with an overridden URL; the only method here whose wrapped request
     * also carries the account.
     */
    public void getImageCodeToken(String tag, GetImageCodeTokenReq req, final HttpCallback baseRequestCallback) {
        try{
            // getBaseReq() supplies the shared envelope; the payload, and here the URL, are set on
            // it before HttpJsonData.getReq turns it into the body that is sent.
            BaseReq baseReq = getBaseReq();
            baseReq.setUrl("https://api.cloudapp.example/captcha/getAuthCodeToken");
            // A null codeParam skips the key lookup and encoding entirely, so the original
            // GetImageCodeTokenReq becomes the payload.
            if(req.getCodeParam()!=null){
                Gson gson = JsonHelpUtil.formatGson().disableHtmlEscaping().create();
                // Stays empty when no stored cookie contains cookieKey followed later by a dot;
                // the empty key is still passed to encode.
                String key = "";
                String cookieKey= MinersUtils.getCookieKey();
                // Reads the app-wide private preferences through WorkApp's context, so the caller
                // passes no Context.
                SharedPreferences userSp = WorkApp.getContext().getSharedPreferences("cookie_share", Context.MODE_PRIVATE);
                // Cookies are stored one per entry as cookie_key1 through cookie_keyN, with N kept
                // in cookie_size, so the loop is 1-based and inclusive; a missing count reads as 0
                // and skips the loop.
                int size = userSp.getInt("cookie_size",0);
                for (int i = 1; i<= size; i++){
                    String cookie = userSp.getString("cookie_key"+i,"");
                    // Every matching cookie overwrites key, so the last match in index order wins.
                    int keyIndex = cookie.indexOf(cookieKey);
                    if(!StringUtils.isEmpty(cookie) && keyIndex != -1){
                        // Takes the text right after cookieKey and cuts it at the first dot; for
                        // example, with cookieKey K and cookie aK12.3, afterKey is 12.3 and key
                        // becomes 12.
                        String afterKey = cookie.substring(keyIndex + cookieKey.length(),cookie.length());
                        int dot = afterKey.indexOf(".");
                        // A match with no dot after it leaves key as it was.
                        if (dot != -1) {
                            key = afterKey.substring(0,dot);
                        }
                    }
                }
                // The wrapper carries the caller's identifying fields plus the encoded codeParam
                // in place of the raw object.
                ValiImageCodeTokenReq reqEntity = new ValiImageCodeTokenReq();
                reqEntity.setPhoneUUID(req.getPhoneUUID());
                reqEntity.setCodeType(req.getCodeType());
                reqEntity.setAccount(req.getAccount());
                reqEntity.setCaptchaType(req.getCaptchaType());
                // The codeParam object is turned into a JSON string first, and that string is what
                // gets encoded with the derived key.
                reqEntity.setCodeParam(MethodUtils.encode(key,gson.toJson(req.getCodeParam())));
                baseReq.setData(reqEntity);
            }else {
                baseReq.setData(req);
            }
            // The request's upstream work and its unsubscription both run on the IO scheduler; the
            // manager receives the tag and reports the result to baseRequestCallback.
            RxHttpManager.getInstance().startHttp(tag,getIService().getAuthCodeToken(HttpJsonData.getReq(baseReq)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), baseRequestCallback);
        }catch (Exception e){
            if(baseRequestCallback!=null) {
                baseRequestCallback.onHttpFail(-1, "", MethodUtils.getString(R.string.timeout));
                baseRequestCallback.onFinish();
            }
        }
    }

    /**
     * Builds the same payload as getImageCodeToken but keeps the base request's own URL and sends
     * it through getAuthCodeTokenStrict.
     */
    public void getAuthCodeTokenStrict(String tag, GetImageCodeTokenReq req, final HttpCallback baseRequestCallback) {
        try{
            BaseReq baseReq = getBaseReq();
            if(req.getCodeParam()!=null){
                Gson gson = JsonHelpUtil.formatGson().disableHtmlEscaping().create();
                String key = "";
                String cookieKey= MinersUtils.getCookieKey();
                SharedPreferences userSp = WorkApp.getContext().getSharedPreferences("cookie_share", Context.MODE_PRIVATE);
                int size = userSp.getInt("cookie_size",0);
                for (int i = 1; i<= size; i++){
                    String cookie = userSp.getString("cookie_key"+i,"");
                    int keyIndex = cookie.indexOf(cookieKey);
                    if(!StringUtils.isEmpty(cookie) && keyIndex != -1){
                        String afterKey = cookie.substring(keyIndex + cookieKey.length(),cookie.length());
                        int dot = afterKey.indexOf(".");
                        if (dot != -1) {
                            key = afterKey.substring(0,dot);
                        }
                    }
                }
                ValiImageCodeTokenReq reqEntity = new ValiImageCodeTokenReq();
                reqEntity.setPhoneUUID(req.getPhoneUUID());
                reqEntity.setCodeType(req.getCodeType());
                reqEntity.setAccount(req.getAccount());
                reqEntity.setCaptchaType(req.getCaptchaType());
                reqEntity.setCodeParam(MethodUtils.encode(key,gson.toJson(req.getCodeParam())));
                baseReq.setData(reqEntity);
            }else {
                baseReq.setData(req);
            }
            // Apart from the endpoint, scheduling and callback flow match getImageCodeToken.
            RxHttpManager.getInstance().startHttp(tag,getIService().getAuthCodeTokenStrict(HttpJsonData.getReq(baseReq)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), baseRequestCallback);
        }catch (Exception e){
            if(baseRequestCallback!=null) {
                // This failure puts the no-network text in the second argument and leaves the
                // third empty, the reverse of the placement in getImageCodeToken.
                baseRequestCallback.onHttpFail(-1, MethodUtils.getString(R.string.nonetwork),"");
                baseRequestCallback.onFinish();
            }
        }
    }

    /**
     * Same flow as getAuthCodeTokenStrict, but the wrapper carries no account and the call goes to
     * activityAuthCodeTokenStrict.
     */
    public void activityAuthCodeTokenStrict(String tag, GetImageCodeTokenReq req, final HttpCallback baseRequestCallback) {
        try{
            BaseReq baseReq = getBaseReq();
            if(req.getCodeParam()!=null){
                Gson gson = JsonHelpUtil.formatGson().disableHtmlEscaping().create();
                String key = "";
                String cookieKey= MinersUtils.getCookieKey();
                SharedPreferences userSp = WorkApp.getContext().getSharedPreferences("cookie_share", Context.MODE_PRIVATE);
                int size = userSp.getInt("cookie_size",0);
                for (int i = 1; i<= size; i++){
                    String cookie = userSp.getString("cookie_key"+i,"");
                    int keyIndex = cookie.indexOf(cookieKey);
                    if(!StringUtils.isEmpty(cookie) && keyIndex != -1){
                        String afterKey = cookie.substring(keyIndex + cookieKey.length(),cookie.length());
                        int dot = afterKey.indexOf(".");
                        if (dot != -1) {
                            key = afterKey.substring(0,dot);
                        }
                    }
                }
                ValiImageCodeTokenReq reqEntity = new ValiImageCodeTokenReq();
                reqEntity.setPhoneUUID(req.getPhoneUUID());
                reqEntity.setCodeType(req.getCodeType());
                reqEntity.setCaptchaType(req.getCaptchaType());
                reqEntity.setCodeParam(MethodUtils.encode(key,gson.toJson(req.getCodeParam())));
                baseReq.setData(reqEntity);
            }else {
                baseReq.setData(req);
            }
            RxHttpManager.getInstance().startHttp(tag,getIService().activityAuthCodeTokenStrict(HttpJsonData.getReq(baseReq)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), baseRequestCallback);
        }catch (Exception e){
            if(baseRequestCallback!=null) {
                baseRequestCallback.onHttpFail(-1, MethodUtils.getString(R.string.nonetwork),"");
                baseRequestCallback.onFinish();
            }
        }
    }


    /**
     * Sends to activityAuthCodeTokenValidateStrict with the account-free wrapper, encoding
     * codeParam under a 32-character key built from the phone UUID.
     */
    public void activityAuthCodeTokenValidateStrict(String tag, GetImageCodeTokenReq req, final HttpCallback baseRequestCallback) {
        try{
            BaseReq baseReq = getBaseReq();
            if(req.getCodeParam()!=null){
                Gson gson = JsonHelpUtil.formatGson().disableHtmlEscaping().create();
                String key = "";
                String cookieKey= MinersUtils.getCookieKey();
                SharedPreferences userSp = WorkApp.getContext().getSharedPreferences("cookie_share", Context.MODE_PRIVATE);
                int size = userSp.getInt("cookie_size",0);
                for (int i = 1; i<= size; i++){
                    String cookie = userSp.getString("cookie_key"+i,"");
                    int keyIndex = cookie.indexOf(cookieKey);
                    if(!StringUtils.isEmpty(cookie) && keyIndex != -1){
                        String afterKey = cookie.substring(keyIndex + cookieKey.length(),cookie.length());
                        int dot = afterKey.indexOf(".");
                        if (dot != -1) {
                            key = afterKey.substring(0,dot);
                        }
                    }
                }
                ValiImageCodeTokenReq reqEntity = new ValiImageCodeTokenReq();
                reqEntity.setPhoneUUID(req.getPhoneUUID());
                reqEntity.setCodeType(req.getCodeType());
                reqEntity.setCaptchaType(req.getCaptchaType());

                // The key here is derived from the phone UUID, not from the cookie
                String keyNew = req.getPhoneUUID();
                // getPhoneUUID() must be non-null here; a null throws NullPointerException, which
                // the catch below reports as a failure.
                int length = req.getPhoneUUID().length();
                // Brings the key to exactly 32 characters: a 30-character UUID gets "00" appended,
                // a 36-character one keeps its first 32 characters, and one of exactly 32 is used
                // as is.
                if (length < 32) {
                    int padding = 32 - length;
                    for (int i = 0; i < padding; i++) {
                        keyNew += "0";
                    }
                } else if (length > 32) {
                    keyNew = req.getPhoneUUID().substring(0, 32);
                } else {
                    // Exactly 32 characters: the UUID is already the right size.
                    keyNew = req.getPhoneUUID();
                }


                reqEntity.setCodeParam(MethodUtils.encode(keyNew,gson.toJson(req.getCodeParam())));
                baseReq.setData(reqEntity);
            }else {
                baseReq.setData(req);
            }
            RxHttpManager.getInstance().startHttp(tag,getIService().activityAuthCodeTokenValidateStrict(HttpJsonData.getReq(baseReq)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), baseRequestCallback);
        }catch (Exception e){
            if(baseRequestCallback!=null) {
                baseRequestCallback.onHttpFail(-1, MethodUtils.getString(R.string.nonetwork),"");
                baseRequestCallback.onFinish();
            }
        }
    }

    /**
     * Uses getImageCodeToken's URL override and timeout failure text together with the
     * account-free wrapper of the activity variants.
     */
    public void activityValidateImageCodeToken(String tag, GetImageCodeTokenReq req, final HttpCallback baseRequestCallback) {
        try{
            BaseReq baseReq = getBaseReq();
            baseReq.setUrl("https://api.cloudapp.example/captcha/getAuthCodeToken");
            if(req.getCodeParam()!=null){
                Gson gson = JsonHelpUtil.formatGson().disableHtmlEscaping().create();
                String key = "";
                String cookieKey= MinersUtils.getCookieKey();
                SharedPreferences userSp = WorkApp.getContext().getSharedPreferences("cookie_share", Context.MODE_PRIVATE);
                int size = userSp.getInt("cookie_size",0);
                for (int i = 1; i<= size; i++){
                    String cookie = userSp.getString("cookie_key"+i,"");
                    int keyIndex = cookie.indexOf(cookieKey);
                    if(!StringUtils.isEmpty(cookie) && keyIndex != -1){
                        String afterKey = cookie.substring(keyIndex + cookieKey.length(),cookie.length());
                        int dot = afterKey.indexOf(".");
                        if (dot != -1) {
                            key = afterKey.substring(0,dot);
                        }
                    }
                }
                ValiImageCodeTokenReq reqEntity = new ValiImageCodeTokenReq();
                reqEntity.setPhoneUUID(req.getPhoneUUID());
                reqEntity.setCodeType(req.getCodeType());
                reqEntity.setCaptchaType(req.getCaptchaType());
                reqEntity.setCodeParam(MethodUtils.encode(key,gson.toJson(req.getCodeParam())));
                baseReq.setData(reqEntity);
            }else {
                baseReq.setData(req);
            }
            // The base request carries the getAuthCodeToken URL set above, yet the call itself
            // goes through the activityAuthCodeTokenStrict endpoint.
            RxHttpManager.getInstance().startHttp(tag,getIService().activityAuthCodeTokenStrict(HttpJsonData.getReq(baseReq)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), baseRequestCallback);
        }catch (Exception e){
            if(baseRequestCallback!=null) {
                baseRequestCallback.onHttpFail(-1, "", MethodUtils.getString(R.string.timeout));
                baseRequestCallback.onFinish();
            }
        }
    }

    /**
     * Creates the IValidateService proxy from the Retrofit instance that getRetrofit returns for
     * baseUrl.
     */
    @Override
    protected IValidateService getIService(String baseUrl) {
        return getRetrofit(baseUrl).create(IValidateService.class);
    }
}
