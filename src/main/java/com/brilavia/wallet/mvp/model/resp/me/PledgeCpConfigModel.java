package com.brilavia.wallet.mvp.model.resp.me;

/**
 * Join limits (cp/config): lastTime is how many joins the user has left today, oneDayOverLimit
 * whether the platform's amount for the day is used up.
 */
public class PledgeCpConfigModel {
    private int lastTime;
    private boolean oneDayOverLimit;

    public int getLastTime() {
        return lastTime;
    }

    public boolean isOneDayOverLimit() {
        return oneDayOverLimit;
    }
}
