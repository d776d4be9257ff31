/*
 * Holds a present task's count and completedCount, its integral amount, and a minIntegral and
 * maxIntegral pair, each stored and returned as given.
 */
package com.brilavia.wallet.mvp.model.integral;

public class IntegralPresentModel {

    private int count;
    private int completedCount;
    private int integral;
    /**
     * No code here checks that minIntegral is at most maxIntegral or that integral lies between
     * them.
     */
    private int maxIntegral;
    private int minIntegral;

    public void setMinIntegral(int minIntegral) {
        this.minIntegral = minIntegral;
    }

    public void setMaxIntegral(int maxIntegral) {
        this.maxIntegral = maxIntegral;
    }

    public int getMinIntegral() {
        return minIntegral;
    }

    public int getMaxIntegral() {
        return maxIntegral;
    }

    public int getCount() {
        return count;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public int getIntegral() {
        return integral;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

}
