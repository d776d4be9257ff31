package com.brilavia.wallet.mvp.model.req.home;

public class GetPayInfoConfirmReq {
    private String payReqCode;

    /**
     * The order's pay code, sent to getPayReqConfirm to tell the merchant the order was opened.
     */
    public GetPayInfoConfirmReq(String payReqCode) {
        this.payReqCode = payReqCode;
    }

    public String getPayReqCode() {
        return payReqCode;
    }

    public void setPayReqCode(String payReqCode) {
        this.payReqCode = payReqCode;
    }
}
