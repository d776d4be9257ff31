/*
 * Income and expense integral totals, kept as two String fields with plain accessors.
 */
package com.brilavia.wallet.mvp.model.integral;

public class IntegralTotalModel {


    /**
     * incomeIntegral : 2
     * expendIntegral : 1235
     */

    private String incomeIntegral;
    /**
     * Both totals are text, like the sample values 2 and 1235, so arithmetic needs parsing first.
     */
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
