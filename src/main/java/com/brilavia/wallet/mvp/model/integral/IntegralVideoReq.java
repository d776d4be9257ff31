/*
 * Request body carrying one ad id, set and read through its accessors.
 */
package com.brilavia.wallet.mvp.model.integral;

public class IntegralVideoReq {

    private String adId;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
