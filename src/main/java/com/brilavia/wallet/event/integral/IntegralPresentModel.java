/*
 * Holds five int values: integral, count, completedCount and a minIntegral/maxIntegral pair.
 * Setters store what they are given without range checks. Nothing here keeps minIntegral at or
 * below maxIntegral, or completedCount at or below count.
 */
package com.brilavia.wallet.event.integral;

public class IntegralPresentModel {
    private int integral;
    private int count;
    private int completedCount;
    private int minIntegral;
    private int maxIntegral;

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
