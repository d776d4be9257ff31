/*
 * Client-side gateway that turns account, login, two-factor, captcha, payment, pledge, node and
 * cloud-key operations into asynchronous HTTP calls. Most public methods take a typed request, put
 * it with a target URL into the envelope from getBaseReq, convert that envelope with
 * HttpJsonData.getReq, call the matching method on the IUserService proxy from getIService, and
 * pass the resulting Observable and callback to RxHttpManager.startHttp. Results reach the caller
 * only through the HttpCallback, since every public method returns void. Two methods instead
 * forward a raw JSON object as a map through startChainHttp. The class holds no fields of its own,
 * so any shared state lives in the base class and the RxHttpManager singleton.
 */
package com.brilavia.wallet.mvp.service.impl;

import com.brilavia.base.model.PageReq;
import com.brilavia.library.base.http.callback.HttpCallback;
import com.brilavia.library.base.http.manager.RxHttpManager;
import com.brilavia.wallet.dao.HttpJsonData;
import com.brilavia.wallet.model.ActivateReq;
import com.brilavia.wallet.model.req.user.BaseNewUserReq;
import com.brilavia.wallet.model.req.user.ChangePwdReq;
import com.brilavia.wallet.model.req.user.PledgeOrderReq;
import com.brilavia.wallet.model.resp.user.ModifyReq;
import com.brilavia.wallet.mvp.model.BaseReq;
import com.brilavia.wallet.mvp.model.imagecode.GetImageCodeTokenReq;
import com.brilavia.wallet.mvp.model.imagecode.ValiImageCodeTokenReq;
import com.brilavia.wallet.mvp.model.req.authercenter.AuthCenterTfaReq;
import com.brilavia.wallet.mvp.model.req.authercenter.AuthCenterVerifyImgCaptcha;
import com.brilavia.wallet.mvp.model.req.authercenter.AutherCenterGoogleAdReq;
import com.brilavia.wallet.mvp.model.req.authercenter.AutherCenterGoogleCodeReq;
import com.brilavia.wallet.mvp.model.req.authercenter.AutherCenterSmsReq;
import com.brilavia.wallet.mvp.model.req.cloud.CertificateResetReq;
import com.brilavia.wallet.mvp.model.req.cloud.SavePriKeyReq;
import com.brilavia.wallet.mvp.model.req.home.CommitPayReq;
import com.brilavia.wallet.mvp.model.req.home.GetPayInfoConfirmReq;
import com.brilavia.wallet.mvp.model.req.home.GetPayInfoReq;
import com.brilavia.wallet.mvp.model.req.home.GetPayReqConfirmReq;
import com.brilavia.wallet.mvp.model.req.me.BindAddressReq;
import com.brilavia.wallet.mvp.model.req.me.PledgeCashReq;
import com.brilavia.wallet.mvp.model.req.me.PledgeModifyReq;
import com.brilavia.wallet.mvp.model.req.me.TfaCheckReq;
import com.brilavia.wallet.mvp.model.req.me.VoteSubmitReq;
import com.brilavia.wallet.mvp.model.req.node.NodeOfflineReq;
import com.brilavia.wallet.mvp.model.req.user.CheckInputCodeReq;
import com.brilavia.wallet.mvp.model.req.user.CheckInviteReq;
import com.brilavia.wallet.mvp.model.req.user.ForgetReq;
import com.brilavia.wallet.mvp.model.req.user.LoginReq;
import com.brilavia.wallet.mvp.model.req.user.RegistReq;
import com.brilavia.wallet.mvp.service.BtdBaseService;
import com.brilavia.wallet.mvp.service.net.IUserService;
import com.brilavia.wallet.trc.TrcManage;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * Binds BtdBaseService to IUserService, so the no-argument getIService() and getBaseReq() used by
 * nearly every method come from the base class; only activateWallet picks a service base URL
 * itself.
 */
public class UserServiceImpl extends BtdBaseService<IUserService> {
    @Override
    protected IUserService getIService(String url) {
        return getRetrofit(url).create(IUserService.class);
    }

    /**
     * Asks the RxHttpManager singleton directly for a Retrofit instance that also takes a
     * connection time, so a caller can tune that setting per call; it is an overload, not an
     * override, and does not go through getRetrofit.
     */
    protected IUserService getIService(String url,int connTime) {
        return RxHttpManager.getInstance().getRetrofit(url,connTime).create(IUserService.class);
    }

    /**
     * Builds its service on an explicit base URL, while the envelope carries the full endpoint
     * path under that same prefix.
     */
    public void activateWallet(String tag, ActivateReq req, HttpCallback cb) {
        BaseReq _req =getBaseReq();
        _req.setUrl("https://walletapi.alpha.example/wallet-system/wallet-out-2/activate-wallet-new");
        // The URL and data are both set before HttpJsonData.getReq runs, so whatever getReq builds
        // from the envelope already carries them.
        _req.setData(req);
        // subscribeOn(Schedulers.io()) moves the subscription, and with it the network call, onto
        // RxJava's IO pool; unsubscribeOn(Schedulers.io()) makes teardown of the call happen there
        // too, off the thread that cancels it.
        RxHttpManager.getInstance().startHttp(tag,
                getIService("https://walletapi.alpha.example/wallet-system/").activateWallet(HttpJsonData.getReq(_req)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Forwards an arbitrary JSON object as a field map without the envelope, tag or URL used
     * elsewhere, and hands the call to startChainHttp rather than startHttp.
     */
    public void chainHttp(JSONObject json,HttpCallback cb) {

        try {

            // Parsing into a raw Map.class makes Gson build nested maps and lists, and every JSON
            // number becomes a Double: {"amount":5,"opt":{"a":1}} becomes amount 5.0 and opt
            // holding a map with a 1.0. If json is null, toString throws inside the try, so the
            // catch absorbs it and cb is never called.
            Map<String, Object> map = new Gson().fromJson(json.toString(), Map.class);
            // The call goes through startChainHttp with no tag, so it cannot be matched to the
            // tag-based calls made through startHttp.
            RxHttpManager.getInstance().startChainHttp(getIService().chainHttp(map).subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io()),
                    cb);

        }catch (Throwable t){
            // failures while building the request are ignored
        }
    }

    public void systemAddress(String tag, HttpCallback cb) {
        RxHttpManager.getInstance().startHttp(tag,
                getIService().systemAddress("https://api.beta.example/public/api/systemAddress").subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Same map-forwarding flow as chainHttp, but the target address is chosen per call from
     * TrcManage and passed to the interface method.
     */
    public void trcAccountResource(JSONObject json,HttpCallback cb) {

        // getRandomIp(false) runs before the try block, so an exception from it reaches the caller
        // instead of being absorbed; each call may pick a different address.
        String url = TrcManage.getInstance().getRandomIp(false);
        try {

            Map<String, Object> map = new Gson().fromJson(json.toString(), Map.class);
            // The interface method is spelled trcAccountRecource; the map and the chosen URL are
            // its two arguments.
            RxHttpManager.getInstance().startChainHttp(getIService().trcAccountRecource(map,url).subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io()),
                    cb);

        }catch (Throwable t){
            // failures while building the request are ignored
        }
    }


    /**
     * Sends an AutherCenterSmsReq to the auth centre's send-code endpoint; authCheckCode below
     * reuses the same request type for checking the code.
     */
    public void authSendCode(String tag, AutherCenterSmsReq req, HttpCallback cb) {
        BaseReq _req =getBaseReq();
        _req.setUrl("https://api.beta.example/AuthCenter/captcha/sendCode");
        _req.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().authSendCode(HttpJsonData.getReq(_req)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Same request type and flow as authSendCode, pointed at the check-code endpoint and the
     * authCheckCode interface method.
     */
    public void authCheckCode(String tag, AutherCenterSmsReq req, HttpCallback cb) {
        BaseReq _req =getBaseReq();
        _req.setUrl("https://api.beta.example/AuthCenter/captcha/checkCode");
        _req.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().authCheckCode(HttpJsonData.getReq(_req)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Requests an image-captcha token using a GetImageCodeTokenReq payload.
     */
    public void authImageCode(String tag,GetImageCodeTokenReq req,HttpCallback cb){
        BaseReq _req =getBaseReq();
        _req.setUrl("https://api.beta.example/AuthCenter/imgCaptcha/getAuthCodeTokenStrict");
        _req.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().authImageCode(HttpJsonData.getReq(_req)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Takes a ValiImageCodeTokenReq and calls the authCheckImageCode interface method, with the
     * same envelope URL as authImageCode.
     */
    public void authImageCheckCode(String tag,ValiImageCodeTokenReq req,HttpCallback cb){
        BaseReq _req =getBaseReq();
        _req.setUrl("https://api.beta.example/AuthCenter/imgCaptcha/getAuthCodeTokenStrict");
        _req.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().authCheckImageCode(HttpJsonData.getReq(_req)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Fetches a captcha from the imgCaptcha2 endpoint; verifyImageCaptcha2 is the matching
     * verification call.
     */
    public void authImageCaptcha2(String tag,GetImageCodeTokenReq req,HttpCallback cb) {
        BaseReq _req =getBaseReq();
        _req.setUrl("https://api.beta.example/AuthCenter/imgCaptcha2/getImgCaptcha");
        _req.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().authImageCaptcha2(HttpJsonData.getReq(_req)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Sends an AuthCenterVerifyImgCaptcha payload to the imgCaptcha2 verify endpoint; the callback
     * parameter is named callback here but is passed through the same way as cb elsewhere.
     */
    public void verifyImageCaptcha2(String tag, AuthCenterVerifyImgCaptcha req,HttpCallback callback) {
        BaseReq _req =getBaseReq();
        _req.setUrl("https://api.beta.example/AuthCenter/imgCaptcha2/verifyImgCaptcha");
        _req.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().verifyImageCaptcha2(HttpJsonData.getReq(_req)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), callback);
    }



    /**
     * Verifies a two-factor token through the auth centre with an AuthCenterTfaReq, calling
     * authCheckTfa; tfaCheck further down targets the account service's verify endpoint instead.
     */
    public void authTfaCode(String tag, AuthCenterTfaReq req, HttpCallback cb) {
        BaseReq _req =getBaseReq();
        _req.setUrl("https://api.beta.example/AuthCenter/tfa/verifyToken");
        _req.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().authCheckTfa(HttpJsonData.getReq(_req)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Sends an AutherCenterGoogleCodeReq to the googleCaptcha verify endpoint through
     * authCheckGoogleCode.
     */
    public void authcheckgooglecode(String tag, AutherCenterGoogleCodeReq req, HttpCallback cb) {
        BaseReq _req =getBaseReq();
        _req.setUrl("https://api.beta.example/AuthCenter/googleCaptcha/verify");
        _req.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().authCheckGoogleCode(HttpJsonData.getReq(_req)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Sends an AutherCenterGoogleAdReq to the AD verify endpoint through authCheckGoogleAd.
     */
    public void authcheckgooglead(String tag,AutherCenterGoogleAdReq req, HttpCallback cb) {
        BaseReq _req =getBaseReq();
        _req.setUrl("https://api.beta.example/AuthCenter/AD/verifyToken");
        _req.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().authCheckGoogleAd(HttpJsonData.getReq(_req)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Requests payment details from the fixed grain getPayReq endpoint; the interface method takes
     * only the converted envelope.
     */
    public void getPayInfo(String tag, GetPayInfoReq req, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://pay.api.beta.example/grain/getPayReq");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().getPayInfo(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Uses the two-argument getPayInfo interface method, passing the caller's url alongside the
     * converted envelope, while the envelope keeps the fixed grain getPayReq path.
     */
    public void getPayInfoWithUrl(String tag, GetPayInfoReq req, String url,HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://pay.api.beta.example/grain/getPayReq");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().getPayInfo(HttpJsonData.getReq(request),url).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Coin counterpart of getPayInfo: same GetPayInfoReq payload, fixed coin getPayReq endpoint,
     * getBtdPayInfo interface method.
     */
    public void getBtdPayInfo(String tag, GetPayInfoReq req, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://pay.api.beta.example/coin/getPayReq");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().getBtdPayInfo(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Puts the caller's url into both the envelope and the interface call, so one value decides
     * where the coin pay request goes.
     */
    public void getBtdPayInfoWithUrl(String tag, GetPayInfoReq req, String url,HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl(url);
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().getBtdPayInfo(HttpJsonData.getReq(request),url).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }


    /**
     * Confirms a grain payment request at the fixed getPayReqConfirm endpoint.
     */
    public void getPayInfoConfirm(String tag, GetPayInfoConfirmReq req, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://pay.api.beta.example/grain/getPayReqConfirm");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().getPayInfoConfirm(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Overload told apart only by the extra url parameter, which goes into both the envelope and
     * the two-argument interface method.
     */
    public void getPayInfoConfirm(String tag, GetPayInfoConfirmReq req,String url, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl(url);
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().getPayInfoConfirm(HttpJsonData.getReq(request),url).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Coin counterpart of getPayInfoConfirm, pointed at the fixed coin getPayReqConfirm endpoint.
     */
    public void getBtdPayInfoConfirm(String tag, GetPayInfoConfirmReq req, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://pay.api.beta.example/coin/getPayReqConfirm");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().getBtdPayInfoConfirm(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }


    /**
     * The lock URL comes only from the caller and is used for both the envelope and the interface
     * call; there is no fixed default.
     */
    public void lockPayReq(String tag, GetPayReqConfirmReq req,String url, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl(url);
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().lockPayReq(HttpJsonData.getReq(request),url).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Same caller-supplied URL pattern as lockPayReq, using the btdLockPayReq interface method.
     */
    public void btdLockPayReq(String tag, GetPayReqConfirmReq req,String url,  HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl(url);
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().btdLockPayReq(HttpJsonData.getReq(request),url).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }


    /**
     * Submits a CommitPayReq to the caller's url; like the lock calls, the endpoint is not fixed
     * in this class.
     */
    public void commitPay(String tag, CommitPayReq req,String url, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl(url);
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().commitPay(HttpJsonData.getReq(request),url).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Asks the register service whether an account exists; both the method and the interface call
     * keep the acccountExist spelling.
     */
    public void acccountExist(String tag, BaseNewUserReq req, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/register/isExists");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().acccountExist(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Checks whether an account belongs to the current user; the interface method is accountIsMine
     * although this method is acccountIsMine.
     */
    public void acccountIsMine(String tag, BaseNewUserReq req, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/user/verifyAccountIsMine");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().accountIsMine(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Sends a RegistReq to the register endpoint through the regist interface method.
     */
    public void regist(String tag, RegistReq req, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/register");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().regist(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }
    /**
     * Sends a LoginReq to the login endpoint; the same LoginReq type is reused below for the OAuth
     * bind calls.
     */
    public void login(String tag, LoginReq req, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/user/login");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().login(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Sends a ForgetReq to the reset-password endpoint through the forget interface method.
     */
    public void forget(String tag, ForgetReq req, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/user/resetPwd");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().forget(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Sends a ModifyReq to update the avatar; updateUserName and updateUserInfoCloud reuse the
     * same request type for other endpoints.
     */
    public void updateHeadImg(String tag, ModifyReq req, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/user/updateHeadImg");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().updateHeadImg(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Sets only the caller's URL and no data, so the envelope carries whatever payload getBaseReq
     * gave it.
     */
    public void getHeadImg(String tag, String url,HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl(url);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().getHeadImg(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }


    /**
     * Sets neither URL nor data, so the request is built only from the base envelope; logout and
     * getUserInfoCloud follow the same pattern.
     */
    public void getUserInfo(String tag,HttpCallback cb) {
        BaseReq request =getBaseReq();
        RxHttpManager.getInstance().startHttp(tag,
                getIService().getUserInfo(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Sends a ModifyReq to the account modify endpoint through the modify interface method.
     */
    public void updateUserName(String tag,ModifyReq req, HttpCallback cb){
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/user/modify");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().modify(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Sends a ChangePwdReq to the change-password endpoint; the interface method is changepwd in
     * lower case.
     */
    public void changePwd(String tag, ChangePwdReq req,HttpCallback cb){
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/user/changePwd");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().changepwd(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Envelope-only request like getUserInfo: no URL or data is set before conversion.
     */
    public void logout(String tag, HttpCallback cb) {
        BaseReq request =getBaseReq();
        RxHttpManager.getInstance().startHttp(tag,
                getIService().logout(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Requests a two-factor secret with a CheckInputCodeReq payload.
     */
    public void getTfaSecret(String tag,CheckInputCodeReq req,HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/tfa/getSecret");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().getTfaSecret(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Binds two-factor with a TfaCheckReq; tfaUnBind and tfaCheck below send the same type to the
     * unbind and verify endpoints.
     */
    public void tfaBind(String tag,  TfaCheckReq req, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/tfa/bind");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().tfaBind(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Same TfaCheckReq payload as tfaBind, sent to the unbind endpoint.
     */
    public void tfaUnBind(String tag,TfaCheckReq req, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/tfa/unbind");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().tfaUnBind(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Verifies a two-factor token at the account service, unlike authTfaCode, which uses the auth
     * centre endpoint.
     */
    public void tfaCheck(String tag,TfaCheckReq req,HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/tfa/verifyToken");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().tfaCheck(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }


    /**
     * Asks whether an OAuth binding exists, sending a LoginReq through the checkBind interface
     * method.
     */
    public void checkbindAuth(String tag, LoginReq req,HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/user/isOauthBind");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().checkBind(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Creates an OAuth binding from a LoginReq via the bindauth interface method.
     */
    public void bindAuth(String tag, LoginReq req,HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/user/bindOauth");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().bindauth(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Calls the generic unBindOauth endpoint and the unbindAuth interface method; nothing in this
     * method restricts it to one provider beyond what the LoginReq carries.
     */
    public void unBindGoogle(String tag, LoginReq req, HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/user/unBindOauth");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().unbindAuth(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Sends a LoginReq to the auth centre's google OAuth endpoint through goAuthGoogle.
     */
    public void authGoogle(String tag,LoginReq req,HttpCallback cb){
        BaseReq r =getBaseReq();
        r.setUrl("https://api.beta.example/AuthCenter/oauths/google");
        r.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().goAuthGoogle(HttpJsonData.getReq(r)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), cb);
    }


    /**
     * Sets a URL but no data, so the payload is whatever getBaseReq provided; pledgeMainReq,
     * pledgeCpconfig, pledgeQueue and pledgeExtraConfig do the same.
     */
    public void nodemain(String tag,HttpCallback cb) {
        BaseReq r =getBaseReq();
        r.setUrl("https://api.beta.example/miner/");
        RxHttpManager.getInstance().startHttp(tag,
                getIService().nodeMain(HttpJsonData.getReq(r)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Sends a NodeOfflineReq to the miner list endpoint through the nodeOffline interface method.
     */
    public void nodeOffline(String tag,NodeOfflineReq req,HttpCallback cb) {
        BaseReq r =getBaseReq();
        r.setUrl("https://api.beta.example/miner/list");
        r.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().nodeOffline(HttpJsonData.getReq(r)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Sends a BindAddressReq to the bind-address endpoint.
     */
    public void bindCoinAddress(String tag,BindAddressReq req,HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/user/bindAddress");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().bindCoinAddress(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }


    /**
     * Validates an invite with a CheckInviteReq against the register service.
     */
    public void checkInvite(String tag, CheckInviteReq req,HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/account/register/checkInvite");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().checkInvite(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Lists pledge orders; pledgeOrderPay, pledgeCancelOrder and pledgeOrderDetail send the same
     * PledgeOrderReq type to other order endpoints.
     */
    public void pledgeOrder(String tag, PledgeOrderReq req,
                            HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/cp/order/list");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().pledgeOrder(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Same PledgeOrderReq payload, sent to the order priority endpoint via pledgeOrderpay.
     */
    public void pledgeOrderPay(String tag, PledgeOrderReq req,
                               HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/cp/order/priority");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().pledgeOrderpay(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Same PledgeOrderReq payload, sent to the order redeem endpoint via pledgeCancelOrderpay.
     */
    public void pledgeCancelOrder(String tag, PledgeOrderReq req,
                                  HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/cp/order/redeem");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().pledgeCancelOrderpay(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), cb);
    }


    /**
     * Fetches one order's info with a PledgeOrderReq.
     */
    public void pledgeOrderDetail(String tag, PledgeOrderReq req,HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/cp/order/info");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().pledgeOrderDetail(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Envelope with URL only, no data, read through the pledgeExtractConfig interface method.
     */
    public void pledgeExtraConfig(String tag,HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/extract/user-info");
        RxHttpManager.getInstance().startHttp(tag,
                getIService().pledgeExtractConfig(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Sends a PledgeCashReq to the extract to-pick endpoint.
     */
    public void pledgeCash(String tag,PledgeCashReq req,HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/extract/to-pick");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().pledgeCash(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Takes a PageReq, so paging of the extract log is set by the caller and passed through
     * unchanged as the data.
     */
    public void pledgeCashRecord(String tag, PageReq req,HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/extract/pick-log");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().pledgeCashRecord(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * URL-only envelope for the pledge service root path.
     */
    public void pledgeMainReq(String tag,HttpCallback cb) {
        BaseReq r =getBaseReq();
        r.setUrl("https://api.beta.example/cp/");
        RxHttpManager.getInstance().startHttp(tag,
                getIService().pledgeMain(HttpJsonData.getReq(r)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * URL-only envelope for the pledge config endpoint.
     */
    public void pledgeCpconfig(String tag,HttpCallback cb) {
        BaseReq r =getBaseReq();
        r.setUrl("https://api.beta.example/cp/config");
        RxHttpManager.getInstance().startHttp(tag,
                getIService().pledgeCpconfig(HttpJsonData.getReq(r)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), cb);
    }


    /**
     * Sends a PledgeModifyReq to the order modify endpoint.
     */
    public void pledgeModify(String tag,PledgeModifyReq req,HttpCallback cb) {
        BaseReq r =getBaseReq();
        r.setUrl("https://api.beta.example/cp/order/modify");
        r.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().pledgeModify(HttpJsonData.getReq(r)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * URL-only envelope for the pledge queue endpoint.
     */
    public void pledgeQueue(String tag,HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl("https://api.beta.example/cp/queue");
        RxHttpManager.getInstance().startHttp(tag,
                getIService().pledgeQueue(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * The interface call receives the banner URL string directly rather than the converted
     * envelope built on the lines above.
     */
    public void allBanner(String tag,HttpCallback cb) {
        BaseReq r =getBaseReq();
        r.setUrl("https://api.beta.example/public/advertisement/list");
        RxHttpManager.getInstance().startHttp(tag,
                getIService().allBanner("https://api.beta.example/public/advertisement/list").subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()), cb);
    }


    /**
     * The vote endpoint comes only from the caller's url, used for both the envelope and the
     * two-argument submitVote call.
     */
    public void submitVte(String tag, VoteSubmitReq req,String url,
                          HttpCallback cb) {
        BaseReq request =getBaseReq();
        request.setUrl(url);
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().submitVote(HttpJsonData.getReq(request),url).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }



    /**
     * Hands the Observable to startHttp with no subscribeOn or unsubscribeOn attached, unlike most
     * methods here; getPriKey, certificateReset and getVipInfo do the same.
     */
    public void savePriKey(String tag, SavePriKeyReq req,HttpCallback cb) {
        BaseReq _req =getBaseReq();
        _req.setUrl("https://vsp.beta.example/user/savePriKey");
        _req.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().savePriKey(HttpJsonData.getReq(_req)), cb);
    }

    /**
     * Sets data to a plain new Object() instead of leaving it unset, so the envelope carries an
     * empty payload object.
     */
    public void getPriKey(String tag,HttpCallback cb) {
        BaseReq _req =getBaseReq();
        _req.setUrl("https://vsp.beta.example/user/getPriKey");
        _req.setData(new Object());
        RxHttpManager.getInstance().startHttp(tag,
                getIService().getPriKey(HttpJsonData.getReq(_req)), cb);
    }

    /**
     * Sends a CertificateResetReq to the resetPriKey endpoint, again without attaching schedulers.
     */
    public void certificateReset(String tag, CertificateResetReq req,HttpCallback cb){
        BaseReq _req =getBaseReq();
        _req.setUrl("https://vsp.beta.example/user/resetPriKey");
        _req.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().certificateReset(HttpJsonData.getReq(_req)), cb);
    }

    /**
     * Cloud-service counterpart of updateUserName: same ModifyReq type, with IO schedulers
     * attached.
     */
    public void updateUserInfoCloud(String tag, ModifyReq req,HttpCallback cb){
        BaseReq request =getBaseReq();
        request.setUrl("https://vsp.beta.example/user/modify");
        request.setData(req);
        RxHttpManager.getInstance().startHttp(tag,
                getIService().updateUserInfoCloud(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Envelope-only request like getUserInfo, routed to the getUserInfoCloud interface method.
     */
    public void getUserInfoCloud(String tag, HttpCallback cb){
        BaseReq request =getBaseReq();
        RxHttpManager.getInstance().startHttp(tag,
                getIService().getUserInfoCloud(HttpJsonData.getReq(request)).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()), cb);
    }

    /**
     * Like getPriKey, sets an empty Object as data and attaches no schedulers before calling
     * startHttp.
     */
    public void getVipInfo(String tag, HttpCallback cb){
        BaseReq request =getBaseReq();
        request.setUrl("https://vsp.beta.example/user_vip/get-vip-info");
        request.setData(new Object());
        RxHttpManager.getInstance().startHttp(tag,
                getIService().getVipInfo(HttpJsonData.getReq(request)), cb);
    }

}
