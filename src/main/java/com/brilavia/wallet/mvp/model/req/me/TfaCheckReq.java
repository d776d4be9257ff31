/*
 * Request carrying a TFA id, a TFA token and a business type as strings. Each stays null until its
 * setter is called, and none is validated.
 */
package com.brilavia.wallet.mvp.model.req.me;

public class TfaCheckReq {

    private String tfaId;
    private String tfaToken;
    private String bizType;

    public String getTfaId() {
        return tfaId;
    }

    public String getTfaToken() {
        return tfaToken;
    }

    public String getBizType() {
        return bizType;
    }

    public void setTfaId(String tfaId) {
        this.tfaId = tfaId;
    }

    public void setTfaToken(String tfaToken) {
        this.tfaToken = tfaToken;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
