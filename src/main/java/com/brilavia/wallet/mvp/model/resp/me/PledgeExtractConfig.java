/*
 * Holds extraction settings as plain strings, one per key in the sample above. Each value is set
 * and read through paired accessors with no checks or conversions.
 */
package com.brilavia.wallet.mvp.model.resp.me;

public class PledgeExtractConfig {

    /**
     * {
     *     "btdAddress": "<btd address>",
     *     "trc20Address": "<trc20 address>",
     *     "isForbidden": 0,
     *     "hdtStandbySum": 10000,
     *     "btdStandbySum": 0,
     *     "btdMin": 0,
     *     "trc20Min": 1,
     *     "hdtMin": 1,
     *     "btdManageSum": 0
     * }
     */
    private String btdAddress;
    /**
     * Both address strings are stored exactly as received, and no format check is done here.
     */
    private String trc20Address;
    /**
     * isForbidden is a String even though the sample sends 0, so a check must compare text such as
     * "0" or parse the value first. Comparing getIsForbidden() with an int literal will not
     * compile.
     */
    private String isForbidden;
    /**
     * The sums and minimums are text as well. The sample's hdtStandbySum of 10000 and trc20Min of
     * 1 must be parsed before any numeric comparison, because comparing the raw strings orders
     * "10000" before "2".
     */
    private String hdtStandbySum;
    private String btdStandbySum;
    private String btdMin;
    private String trc20Min;
    private String hdtMin;
    private String btdManageSum;

    public void setBtdAddress(String btdAddress) {
        this.btdAddress = btdAddress;
    }

    public void setTrc20Address(String trc20Address) {
        this.trc20Address = trc20Address;
    }

    public void setIsForbidden(String isForbidden) {
        this.isForbidden = isForbidden;
    }

    public void setHdtStandbySum(String hdtStandbySum) {
        this.hdtStandbySum = hdtStandbySum;
    }

    public void setBtdStandbySum(String btdStandbySum) {
        this.btdStandbySum = btdStandbySum;
    }

    public void setBtdMin(String btdMin) {
        this.btdMin = btdMin;
    }

    public void setTrc20Min(String trc20Min) {
        this.trc20Min = trc20Min;
    }

    public void setHdtMin(String hdtMin) {
        this.hdtMin = hdtMin;
    }

    public void setBtdManageSum(String btdManageSum) {
        this.btdManageSum = btdManageSum;
    }

    public String getBtdAddress() {
        return btdAddress;
    }

    public String getTrc20Address() {
        return trc20Address;
    }

    public String getIsForbidden() {
        return isForbidden;
    }

    public String getHdtStandbySum() {
        return hdtStandbySum;
    }

    public String getBtdStandbySum() {
        return btdStandbySum;
    }

    public String getBtdMin() {
        return btdMin;
    }

    public String getTrc20Min() {
        return trc20Min;
    }

    public String getHdtMin() {
        return hdtMin;
    }

    public String getBtdManageSum() {
        return btdManageSum;
    }
}
