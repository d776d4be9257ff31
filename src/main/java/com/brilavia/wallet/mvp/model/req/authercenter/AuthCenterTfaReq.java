/*
 * Request body carrying a captcha id, a business type and a TFA token. Each is a string exposed
 * through plain getters and setters with no checks, so unset fields remain null.
 */
package com.brilavia.wallet.mvp.model.req.authercenter;

public class AuthCenterTfaReq {

    private String captchaId;
    private String bizType;

    private String tfaToken;

    public String getCaptchaId() {
        return captchaId;
    }

    public String getBizType() {
        return bizType;
    }

    public String getTfaToken() {
        return tfaToken;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setTfaToken(String tfaToken) {
        this.tfaToken = tfaToken;
    }
}
