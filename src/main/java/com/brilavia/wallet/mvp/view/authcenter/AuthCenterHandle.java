/*
 * Runs a rewarded-video check: it loads a rewarded ad, shows it with server-side verification
 * data, and asks the backend to confirm the view once the user closes the ad. showVideoControl
 * stores the service, activity, extra data and callback in fields that later callbacks read, so
 * one instance handles one flow at a time. The path runs from showVideoControl through the load
 * callback's onAdLoaded into showAd, then from onAdDismissedFullScreenContent into checkADData.
 * The confirmed result reaches the caller in one of two ways: as JSON through the UICallBack, or,
 * when there is no callback, through shared RxHttpManager values and an AuthHandleEvent on
 * EventBus.
 */
package com.brilavia.wallet.mvp.view.authcenter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.brilavia.library.base.http.manager.RxHttpManager;
import com.brilavia.library.base.http.model.ExtraData;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.model.resp.authcenter.AuthHandleEvent;
import com.brilavia.wallet.mvp.model.req.authercenter.AutherCenterGoogleAdReq;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AuthCenterHandle {
    private UserServiceImpl userService;
    /**
     * Captcha id and business type that are copied into RxHttpManager before the confirmation
     * request; when this is null, those values are left as they are.
     */
    ExtraData extraData;
    boolean isReward = false;
    /**
     * Holds the loaded ad between onAdLoaded and dismissal, and is set to null after a load
     * failure; showAd only shows an ad while this is non-null.
     */
    private RewardedAd rewardedAd;
    String TAG = "GOOGLEMOB";
    private boolean hasEarn;
    /**
     * When non-null, receives the confirmation result as a JSON string instead of the EventBus
     * event.
     */
    private UICallBack callBack;
    /**
     * Activity used for the progress dialog and toasts in checkADData's callbacks, which run after
     * the ad has closed.
     */
    private Activity context;
    Handler handler = new Handler();

    public AuthCenterHandle() {
    }

    /**
     * Starts a progress dialog that stays up until the ad is shown, fails to load or fails to
     * show. The fields are assigned before RewardedAd.load because the asynchronous callbacks and
     * checkADData read them.
     */
    public void showVideoControl(UserServiceImpl mService, Activity mActivity, String unitId, boolean isWeb, ExtraData data, UICallBack callBack) {
        PDialogUtil.startProgress(mActivity);
        isReward = false;
        this.userService = mService;
        this.extraData = data;
        this.context = mActivity;
        this.callBack = callBack;
        AdRequest adRequest = new AdRequest.Builder().build();
        adRequest.isTestDevice(mActivity);
        RewardedAd.load(mActivity, "YOUR_REWARDED_AD_UNIT_ID",
            adRequest, new RewardedAdLoadCallback() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load ends the flow here: no confirmation request is sent, and the
                    // SDK's message is shown to the user.
                    Log.d(TAG, loadAdError.getMessage());
                    rewardedAd = null;
                    PDialogUtil.stopProgress();
                    MethodUtils.showToast(mActivity, loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    rewardedAd = ad;
                    Log.d(TAG, "Ad was loaded." + rewardedAd.toString());
                    // Showing straight from the load callback puts the ad on screen as soon as it
                    // is ready, while the progress dialog is still up.
                    showAd(mActivity);
                }
            });
    }

    private void showAd(Activity context) {
        if (rewardedAd != null) {
            // Falls back to "1" as the verification user id when there is no logged-in user or the
            // id is empty.
            String userId = "1";
            if (WorkApp.getUserMe() != null && null != WorkApp.getUserMe().getUserId() && WorkApp.getUserMe().getUserId().length() > 0) {
                userId = WorkApp.getUserMe().getUserId();
            }
            // Device UUID followed by the current milliseconds; for example, UUID "abc" at 12345
            // gives "abc12345". The same string is attached to the ad as custom data and later
            // sent as the ad token in checkADData, which ties the confirmation request to this
            // showing.
            String rand = WorkApp.getUuid() + System.currentTimeMillis();
            ServerSideVerificationOptions options =
                new ServerSideVerificationOptions.Builder()
                    .setUserId(userId)
                    .setCustomData(rand)
                    .build();
            // The options are set on the ad before show() is called below.
            rewardedAd.setServerSideVerificationOptions(options);

            rewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d(TAG, "Ad was shown.");
                        // Progress stops once the ad covers the screen; checkADData starts a new
                        // progress dialog after dismissal.
                        PDialogUtil.stopProgress();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.d(TAG, "Ad failed to show.");
                        // A show failure only clears the progress dialog; checkADData is not
                        // reached on this path, so no confirmation is sent.
                        PDialogUtil.stopProgress();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        Log.d(TAG, "Ad was dismissed.");
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        rewardedAd = null;
                        // The confirmation is sent on every dismissal, and hasEarn is not
                        // consulted here.
                        checkADData(rand);
                    }
                });
            // The reward callback only sets hasEarn to true.
            rewardedAd.show(context, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d(TAG, "The user earned the reward.");
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    hasEarn = true;
                }
            });

        } else {
            // Reached when showAd runs with no loaded ad.
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
            PDialogUtil.stopProgress();
            MethodUtils.showToast(context, "The rewarded ad wasn't ready yet.");
        }
    }

    /**
     * Sends the ad token to the backend behind a progress dialog; the captcha id and business type
     * from extraData are set on the shared RxHttpManager first, so the request carries them.
     */
    private void checkADData(String rand) {
        PDialogUtil.startProgress(context);
        if (null != this.extraData) {
            RxHttpManager.getInstance().setxCaptchaId(this.extraData.getCaptchaId());
            RxHttpManager.getInstance().setBizType(this.extraData.getBizType());
        }
        AutherCenterGoogleAdReq authRequest = new AutherCenterGoogleAdReq();
        authRequest.setAdToken(rand);
        userService.authcheckgooglead("", authRequest, new BaseHttpCallback<ExtraData>() {
            @Override
            public void onSuccess(ExtraData authTfaResp) {
                super.onSuccess(authTfaResp);
                PDialogUtil.stopProgress();
                // With a callback, the result goes out as JSON with token, captchaId and bizType
                // keys, and RxHttpManager is left unchanged; if building the JSON throws, the
                // callback is skipped.
                if (callBack != null) {
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("token", authTfaResp.getToken());
                        jsonObject1.put("captchaId", authTfaResp.getCaptchaId());
                        jsonObject1.put("bizType", authTfaResp.getBizType());
                        callBack.handleCallBack(jsonObject1.toString());
                    } catch (Exception e) {
                    }
                } else {
                    // Without a callback, the new token, captcha id and business type become the
                    // shared RxHttpManager values before the event is posted, so requests made by
                    // subscribers of AuthHandleEvent already carry them.
                    RxHttpManager.getInstance().setXToken(authTfaResp.getToken());
                    RxHttpManager.getInstance().setxCaptchaId(authTfaResp.getCaptchaId());
                    RxHttpManager.getInstance().setBizType(authTfaResp.getBizType());
                    EventBus.getDefault().post(new AuthHandleEvent(authTfaResp));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PDialogUtil.stopProgress();
                // Network errors show the generic timeout string rather than the exception
                // message.
                MethodUtils.showToast(context, MethodUtils.getString(R.string.timeout));
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                PDialogUtil.stopProgress();
                // Server-reported failures show the info text returned with the response.
                MethodUtils.showToast(context, info);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
