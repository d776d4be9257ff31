/*
 * Wraps a payment request code passed in at construction and exposed through a getter and setter.
 */
package com.brilavia.wallet.mvp.model.req.home;

public class GetPayInfoReq {
    private String payReqCode;

    public GetPayInfoReq(String payReqCode) {
        this.payReqCode = payReqCode;
    }

    public String getPayReqCode() {
        return payReqCode;
    }

    public void setPayReqCode(String payReqCode) {
        this.payReqCode = payReqCode;
    }
}
