/*
 * Pairs a payment request code with a hash, both supplied through the constructor.
 */
package com.brilavia.wallet.mvp.model.req.home;

public class CommitPayReq {
    private String payReqCode;

    private String btrHash;

    public String getPayReqCode() {
        return payReqCode;
    }

    public void setPayReqCode(String payReqCode) {
        this.payReqCode = payReqCode;
    }

    public String getBtrHash() {
        return btrHash;
    }

    public void setBtrHash(String btrHash) {
        this.btrHash = btrHash;
    }

    /**
     * Declaring this constructor removes the implicit no-argument one, so callers must pass both
     * values. The setters can still change them afterwards.
     */
    public CommitPayReq(String payReqCode, String btrHash) {
        this.payReqCode = payReqCode;
        this.btrHash = btrHash;
    }
}
