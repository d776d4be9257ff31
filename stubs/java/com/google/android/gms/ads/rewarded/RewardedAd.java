/* Stand-in for Google Mobile Ads' RewardedAd (com.google.android.gms.ads.rewarded): load answers at
 * once on the main looper; show (on the main looper) reports shown, sends the server-side
 * verification (user id, custom data, reward, ad unit, a transaction id) to serverSideVerification
 * (the ad network's callback to the app's server, set by tests and the start), grants the reward
 * to the listener, then reports dismissal. An empty ad unit id fails to load. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.UUID;

public class RewardedAd {

    /** Receives the server-side verification of each granted reward. */
    public interface ServerSideVerificationListener {
        void onVerification(String adUnitId, String transactionId, ServerSideVerificationOptions options, RewardItem reward);
    }

    public static ServerSideVerificationListener serverSideVerification;

    private final String adUnitId;
    private ServerSideVerificationOptions options;
    private FullScreenContentCallback fullScreenContentCallback;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id", "com.google.android.gms.ads"));
                } else {
                    callback.onAdLoaded(new RewardedAd(adUnitId));
                }
            }
        });
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public ServerSideVerificationOptions getServerSideVerificationOptions() {
        return options;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
                RewardItem reward = new RewardItem() {
                    @Override
                    public int getAmount() {
                        return 1;
                    }

                    @Override
                    public String getType() {
                        return "reward";
                    }
                };
                if (serverSideVerification != null && options != null) {
                    serverSideVerification.onVerification(adUnitId, UUID.randomUUID().toString(), options, reward);
                }
                listener.onUserEarnedReward(reward);
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }

    @Override
    public String toString() {
        return "RewardedAd[" + adUnitId + "]";
    }
}
