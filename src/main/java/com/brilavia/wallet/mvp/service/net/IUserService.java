/*
 * Declares the Retrofit endpoints the wallet calls for accounts, verification codes, payments,
 * pledge orders, nodes, chain requests and key storage. Each method returns an RxJava 1 Observable
 * of a BaseResultEntity envelope. Retrofit builds the implementation at runtime, and with the
 * usual RxJava call adapter nothing is sent until the Observable is subscribed. Most paths are
 * absolute URLs, which replace the Retrofit base URL, and they are spread over several hosts.
 * Methods with a @Url parameter leave the address to the caller; they use a bare @GET or @POST
 * because Retrofit rejects a path in the annotation when @Url is also present.
 */
package com.brilavia.wallet.mvp.service.net;

import com.brilavia.base.model.PageReq;
import com.brilavia.library.base.http.model.BaseResultEntity;
import com.brilavia.library.base.http.model.ExtraData;
import com.brilavia.wallet.model.resp.VipInfo;
import com.brilavia.wallet.model.resp.me.AllBannerResp;
import com.brilavia.wallet.model.resp.me.PledgeOrder;
import com.brilavia.wallet.model.resp.me.PledgeOrderResponse;
import com.brilavia.wallet.model.resp.user.BindAuthResp;
import com.brilavia.wallet.model.resp.user.UserHeaderResp;
import com.brilavia.wallet.model.resp.user.VerifyPhoneAndEmailExistsResp;
import com.brilavia.wallet.mvp.model.BaseReq;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.db.VspUserModel;
import com.brilavia.wallet.mvp.model.imagecode.IndentifyRes;
import com.brilavia.wallet.mvp.model.main.SystemAddressResp;
import com.brilavia.wallet.mvp.model.pay.ThirdPayResp;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.model.resp.cloud.GetPriKeyResp;
import com.brilavia.wallet.mvp.model.resp.home.GetPayInfoResp;
import com.brilavia.wallet.mvp.model.resp.me.PledgeCashRecordResponse;
import com.brilavia.wallet.mvp.model.resp.me.PledgeCpConfigModel;
import com.brilavia.wallet.mvp.model.resp.me.PledgeExtractConfig;
import com.brilavia.wallet.mvp.model.resp.me.PledgeMainModel;
import com.brilavia.wallet.mvp.model.resp.me.PledgePayResponse;
import com.brilavia.wallet.mvp.model.resp.me.PledgeQueueModel;
import com.brilavia.wallet.mvp.model.resp.me.TfaSecretResp;
import com.brilavia.wallet.mvp.model.resp.me.TfaTokenResp;
import com.brilavia.wallet.mvp.model.resp.node.NodeListModel;
import com.brilavia.wallet.mvp.model.resp.node.NodeMain;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Get an instance from a configured Retrofit object's create method. The interface holds no state,
 * so one instance can serve all calls, and each subscription sends its own request.
 */
public interface IUserService {

    /**
     * Sends a GET with no body to whatever URL the caller passes; a relative URL is resolved
     * against the Retrofit base URL.
     */
    @GET
    Observable<BaseResultEntity<AllBannerResp>> allBanner(@Url String url);

    /**
     * The raw BaseReq body is serialized by the Retrofit converter, and the user data comes back
     * as UserModel.
     */
    @POST("https://api.alpha.example/account/user/login")
    Observable<BaseResultEntity<UserModel>> login(@Body BaseReq body);

    /**
     * Answers with the same UserModel type as login, so callers can handle both responses the same
     * way.
     */
    @POST("https://api.alpha.example/account/register")
    Observable<BaseResultEntity<UserModel>> regist(@Body BaseReq body);

    /**
     * The body is typed BaseReq<Object>, so any payload object compiles here.
     */
    @POST("https://api.alpha.example/account/user/logout")
    Observable<BaseResultEntity<NullResp>> logout(@Body BaseReq<Object> body);

    /**
     * Shares its response type with accountIsMine below; only the path differs, register/isExists
     * here against user/verifyAccountIsMine there.
     */
    @POST("https://api.alpha.example/account/register/isExists")
    Observable<BaseResultEntity<VerifyPhoneAndEmailExistsResp>> acccountExist(@Body BaseReq body);

    /**
     * Uses the same VerifyPhoneAndEmailExistsResp type as acccountExist, so one parser covers both
     * answers.
     */
    @POST("https://api.alpha.example/account/user/verifyAccountIsMine")
    Observable<BaseResultEntity<VerifyPhoneAndEmailExistsResp>> accountIsMine(@Body BaseReq body);

    /**
     * Posts to the resetPwd path; the answer is typed as NullResp.
     */
    @POST("https://api.alpha.example/account/user/resetPwd")
    Observable<BaseResultEntity<NullResp>> forget(@Body BaseReq body);

    /**
     * Posts to changePwd, separate from the resetPwd endpoint used by forget.
     */
    @POST("https://api.alpha.example/account/user/changePwd")
    Observable<BaseResultEntity<NullResp>> changepwd(@Body BaseReq<Object> body);

    /**
     * 绑定第三方
     */
    @POST("https://api.alpha.example/account/user/bindOauth")
    Observable<BaseResultEntity<NullResp>> bindauth(@Body BaseReq body);

    /**
     * 解绑第三方
     */
    @POST("https://api.alpha.example/account/user/unBindOauth")
    Observable<BaseResultEntity<NullResp>> unbindAuth(@Body BaseReq body);

    /**
     * Returns BindAuthResp, the only endpoint in the oauth group that carries data; bindauth and
     * unbindAuth answer with NullResp.
     */
    @POST("https://api.alpha.example/account/user/isOauthBind")
    Observable<BaseResultEntity<BindAuthResp>> checkBind(@Body BaseReq body);

    /**
     * Only getTfaSecret and tfaCheck in the account/tfa group return data; tfaBind and tfaUnBind
     * answer with NullResp.
     */
    @POST("https://api.alpha.example/account/tfa/getSecret")
    Observable<BaseResultEntity<TfaSecretResp>> getTfaSecret(@Body BaseReq<Object> body);

    /**
     * Posts to account/tfa/bind and answers with NullResp.
     */
    @POST("https://api.alpha.example/account/tfa/bind")
    Observable<BaseResultEntity<NullResp>> tfaBind(@Body BaseReq<Object> body);

    /**
     * Posts to account/tfa/unbind and answers with NullResp.
     */
    @POST("https://api.alpha.example/account/tfa/unbind")
    Observable<BaseResultEntity<NullResp>> tfaUnBind(@Body BaseReq<Object> body);

    /**
     * Uses the account host's tfa path and TfaTokenResp, unlike authCheckTfa, which uses
     * AuthCenter and returns ExtraData.
     */
    @POST("https://api.alpha.example/account/tfa/verifyToken")
    Observable<BaseResultEntity<TfaTokenResp>> tfaCheck(@Body BaseReq<Object> body);

    /**
     * Changes profile data on the api host; updateUserInfoCloud makes the same kind of change on
     * the vsp host.
     */
    @POST("https://api.alpha.example/account/user/modify")
    Observable<BaseResultEntity<NullResp>> modify(@Body BaseReq<Object> body);

    /**
     * Unlike modify, this answers with a UserHeaderResp instead of NullResp.
     */
    @POST("https://api.alpha.example/account/user/updateHeadImg")
    Observable<BaseResultEntity<UserHeaderResp>> updateHeadImg(@Body BaseReq<Object> body);

    /**
     * Reads the api host's user record as UserModel; getUserInfoCloud reads the vsp host's as
     * VspUserModel.
     */
    @POST("https://api.alpha.example/account/user/getUserInfo")
    Observable<BaseResultEntity<UserModel>> getUserInfo(@Body BaseReq<Object> body);

    /**
     * 检查邀请码是否正确
     */
    @POST("https://api.alpha.example/account/register/checkInvite")
    Observable<BaseResultEntity<NullResp>> checkInvite(@Body BaseReq body);

    /**
     * 绑定地址
     */
    @POST("https://api.alpha.example/account/user/bindAddress")
    Observable<BaseResultEntity<NullResp>> bindCoinAddress(@Body BaseReq body);

    /**
     * The caller supplies the whole endpoint, so the same request shape can reach different hosts.
     */
    @POST
    Observable<BaseResultEntity<NullResp>> lockPayReq(@Body BaseReq<Object> body,@Url String url);

    /**
     * Overloads the one-argument getPayInfo. Java picks the overload by argument count: passing a
     * url sends the request there, and omitting it uses the fixed bitrice address.
     */
    @POST
    Observable<BaseResultEntity<GetPayInfoResp>> getPayInfo(@Body BaseReq<Object> body,@Url String url);

    /**
     * Overloads getPayInfoConfirm; the one-argument form below posts to the fixed bitrice confirm
     * address.
     */
    @POST
    Observable<BaseResultEntity<NullResp>> getPayInfoConfirm(@Body BaseReq<Object> body,@Url String url);

    /**
     * 获取bitrice账单支付信息
     */
    @POST("https://pay.api.alpha.example/bitrice/getPayReq")
    Observable<BaseResultEntity<GetPayInfoResp>> getPayInfo(@Body BaseReq<Object> body);

    /**
     * Fixed-address counterpart of the two-argument getPayInfoConfirm above.
     */
    @POST("https://pay.api.alpha.example/bitrice/getPayReqConfirm")
    Observable<BaseResultEntity<NullResp>> getPayInfoConfirm(@Body BaseReq<Object> body);

    /**
     * Fixed btd address; the overload that takes a url appears further down.
     */
    @POST("https://pay.api.alpha.example/btd/getPayReq")
    Observable<BaseResultEntity<GetPayInfoResp>> getBtdPayInfo(@Body BaseReq<Object> body);

    /**
     * Confirms against the fixed btd address; there is no url overload for this one.
     */
    @POST("https://pay.api.alpha.example/btd/getPayReqConfirm")
    Observable<BaseResultEntity<NullResp>> getBtdPayInfoConfirm(@Body BaseReq<Object> body);


    /**
     * Like lockPayReq, the endpoint is chosen by the caller.
     */
    @POST
    Observable<BaseResultEntity<NullResp>> btdLockPayReq(@Body BaseReq<Object> body,@Url String url);

    /**
     * The body is typed BaseReq<PageReq>, so only a PageReq payload compiles here, and the caller
     * picks the address.
     */
    @POST
    Observable<BaseResultEntity<NullResp>> submitVote(@Body BaseReq<PageReq> body,@Url String url);

    /**
     * Two-argument overload of getBtdPayInfo; passing a url sends the request there instead of the
     * fixed btd address.
     */
    @POST
    Observable<BaseResultEntity<GetPayInfoResp>> getBtdPayInfo(@Body BaseReq<Object> body,@Url String url);

    /**
     * 提交支付
     */
    @POST
    Observable<BaseResultEntity<ThirdPayResp>> commitPay(@Body BaseReq<Object> body,@Url String url);

    /**
     * 激活bt钱包
     */
    @POST("https://walletapi.beta.example/btd-system/btd-out-2/activate-wallet-new")
    Observable<BaseResultEntity<NullResp>> activateWallet(@Body BaseReq body);

    /**
     * 质押主页信息
     */
    @POST("https://api.alpha.example/cp/")
    Observable<BaseResultEntity<PledgeMainModel>> pledgeMain(@Body BaseReq body);

    /**
     * 列表  查询
     */
    @POST("https://api.alpha.example/cp/order/list")
    Observable<BaseResultEntity<PledgeOrderResponse>> pledgeOrder(@Body BaseReq body);

    /**
     * 订单详情
     */
    @POST("https://api.alpha.example/cp/order/info")
    Observable<BaseResultEntity<PledgeOrder>> pledgeOrderDetail(@Body BaseReq body);

    /**
     * 队列
     */
    @POST("https://api.alpha.example/cp/queue")
    Observable<BaseResultEntity<PledgeQueueModel>>  pledgeQueue(@Body BaseReq body);

    /**
     * 取消质押
     */
    @POST("https://api.alpha.example/cp/order/redeem")
    Observable<BaseResultEntity<NullResp>> pledgeCancelOrderpay(@Body BaseReq body);

    /**
     * 优先支付
     */
    @POST("https://api.alpha.example/cp/order/priority")
    Observable<BaseResultEntity<PledgePayResponse>> pledgeOrderpay(@Body BaseReq body);

    /**
     * 全网质押信息
     */
    @POST("https://api.alpha.example/cp/config")
    Observable<BaseResultEntity<PledgeCpConfigModel>> pledgeCpconfig(@Body BaseReq body);

    /**
     * 提取信息
     */
    @POST("https://api.alpha.example/extract/user-info")
    Observable<BaseResultEntity<PledgeExtractConfig>> pledgeExtractConfig(@Body BaseReq body);

    /**
     * 提取记录
     */
    @POST("https://api.alpha.example/extract/pick-log")
    Observable<BaseResultEntity<PledgeCashRecordResponse>>  pledgeCashRecord(@Body BaseReq body);


    /**
     * 提现
     */
    @POST("https://api.alpha.example/extract/to-pick")
    Observable<BaseResultEntity<NullResp>>  pledgeCash(@Body BaseReq body);

    /**
     * 更改name
     */
    @POST("https://api.alpha.example/cp/order/modify")
    Observable<BaseResultEntity<NullResp>>  pledgeModify(@Body BaseReq body);


    /**
     * 节点信息
     */
    @POST("https://api.alpha.example/miner/")
    Observable<BaseResultEntity<NodeMain>> nodeMain(@Body BaseReq body);

    /**
     * 节点下线
     */
    @POST("https://api.alpha.example/miner/list")
    Observable<BaseResultEntity<NodeListModel>> nodeOffline(@Body BaseReq body);

    /**
     * -----------------CHAIN-------------------
     */

    @POST("https://node.beta.example/")
    Observable<BaseResultEntity> chainHttp(@Body Map params);

    /**
     * 资源委托
     */
    @POST
    Observable<BaseResultEntity> trcAccountRecource(@Body Map params, @Url String url);


    /**
     * Sends a GET with no body; the caller passes the full address, and the data is read as
     * SystemAddressResp.
     */
    @GET
    Observable<BaseResultEntity<SystemAddressResp>> systemAddress(@Url String url);

    /**
     * ------------CAPTCHA-------------------------------
     */
    /*新版图形验证码*/
    //获取图形验证码
    @POST("https://api.alpha.example/AuthCenter/imgCaptcha/getAuthCodeTokenStrict")
    Observable<BaseResultEntity<IndentifyRes>> authImageCode(@Body BaseReq<Object> body);

    /**
     * Posts to the same URL as authImageCode but reads the answer as ExtraData instead of
     * IndentifyRes, so one endpoint can be parsed two ways.
     */
    @POST("https://api.alpha.example/AuthCenter/imgCaptcha/getAuthCodeTokenStrict")
    Observable<BaseResultEntity<ExtraData>> authCheckImageCode(@Body BaseReq<Object> body);

    //校验谷歌验证对接接口
    @POST("https://api.alpha.example/AuthCenter/oauths/google")
    Observable<BaseResultEntity<ExtraData>> goAuthGoogle(@Body BaseReq body);

    //谷歌验证码校验
    @POST("https://api.alpha.example/AuthCenter/googleCaptcha/verify")
    Observable<BaseResultEntity<ExtraData>> authCheckGoogleCode(@Body BaseReq<Object> body);

    //获取验证码
    @POST("https://api.alpha.example/AuthCenter/captcha/sendCode")
    Observable<BaseResultEntity<NullResp>> authSendCode(@Body BaseReq<Object> body);

    //校验验证码
    @POST("https://api.alpha.example/AuthCenter/captcha/checkCode")
    Observable<BaseResultEntity<ExtraData>> authCheckCode(@Body BaseReq<Object> body);

    //校验ad验证码
    @POST("https://api.alpha.example/AuthCenter/AD/verifyToken")
    Observable<BaseResultEntity<ExtraData>> authCheckGoogleAd(@Body BaseReq<Object> body);

    /**
     * The AuthCenter tfa check returns ExtraData, like the other AuthCenter verify calls in this
     * group.
     */
    @POST("https://api.alpha.example/AuthCenter/tfa/verifyToken")
    Observable<BaseResultEntity<ExtraData>> authCheckTfa(@Body BaseReq<Object> body);

    /**
     * Requests a captcha on the imgCaptcha2 path and reads it as IndentifyRes, the same type the
     * older getAuthCodeTokenStrict path returns.
     */
    @POST("https://api.alpha.example/AuthCenter/imgCaptcha2/getImgCaptcha")
    Observable<BaseResultEntity<IndentifyRes>> authImageCaptcha2(@Body BaseReq<Object> body);

    /**
     * Verifies on the imgCaptcha2 path; the answer is read as ExtraData.
     */
    @POST("https://api.alpha.example/AuthCenter/imgCaptcha2/verifyImgCaptcha")
    Observable<BaseResultEntity<ExtraData>> verifyImageCaptcha2(@Body BaseReq<Object> body);

    /**
     * Reads key data from the vsp host as GetPriKeyResp; savePriKey and certificateReset post to
     * the same user path.
     */
    @POST("https://vsp.alpha.example/user/getPriKey")
    Observable<BaseResultEntity<GetPriKeyResp>> getPriKey(@Body BaseReq body);

    /**
     * Saving answers with NullResp, so no data comes back.
     */
    @POST("https://vsp.alpha.example/user/savePriKey")
    Observable<BaseResultEntity<NullResp>> savePriKey(@Body BaseReq body);

    /**
     * Reads VipInfo from the vsp user_vip path.
     */
    @POST("https://vsp.alpha.example/user_vip/get-vip-info")
    Observable<BaseResultEntity<VipInfo>> getVipInfo(@Body BaseReq body);

    /**
     * Unlike modify on the api host, this one returns the updated record as VspUserModel.
     */
    @POST("https://vsp.alpha.example/user/modify")
    Observable<BaseResultEntity<VspUserModel>> updateUserInfoCloud(@Body BaseReq<Object> body);

    /**
     * Returns the same VspUserModel type as updateUserInfoCloud.
     */
    @POST("https://vsp.alpha.example/user/getUserInfo")
    Observable<BaseResultEntity<VspUserModel>> getUserInfoCloud(@Body BaseReq<Object> body);

    /**
     * Posts to vsp user/resetPriKey and answers with NullResp.
     */
    @POST("https://vsp.alpha.example/user/resetPriKey")
    Observable<BaseResultEntity<NullResp>> certificateReset(@Body BaseReq body);

    /**
     * Posts to the root path of the api host and reads the answer as NullResp.
     */
    @POST("https://api.alpha.example/")
    Observable<BaseResultEntity<NullResp>> getHeadImg(@Body BaseReq<Object> body);
}
