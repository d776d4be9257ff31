package com.brilavia.wallet.mvp.model.req.home;

public class GetPayReqConfirmReq {
    private String payReqCode;

    /**
     * The order's pay code, sent to lockPayReq before the transfer starts.
     */
    public GetPayReqConfirmReq(String payReqCode) {
        this.payReqCode = payReqCode;
    }

    public String getPayReqCode() {
        return payReqCode;
    }

    public void setPayReqCode(String payReqCode) {
        this.payReqCode = payReqCode;
    }
}
