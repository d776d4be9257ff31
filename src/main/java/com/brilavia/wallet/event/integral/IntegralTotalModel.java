/*
 * Holds income and expense totals as strings rather than numbers, so a caller must parse them
 * before doing any arithmetic.
 */
package com.brilavia.wallet.event.integral;

public class IntegralTotalModel {
    private String incomeIntegral;
    private String expendIntegral;

    public String getIncomeIntegral() {
        return incomeIntegral;
    }

    public String getExpendIntegral() {
        return expendIntegral;
    }

    public void setIncomeIntegral(String incomeIntegral) {
        this.incomeIntegral = incomeIntegral;
    }

    public void setExpendIntegral(String expendIntegral) {
        this.expendIntegral = expendIntegral;
    }
}
