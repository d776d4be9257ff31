/*
 * Request holding a captcha id, a business type, an integer vType, a vCode and a value, all plain
 * fields with matching accessors and no validation.
 */
package com.brilavia.wallet.mvp.model.req.authercenter;

public class AutherCenterSmsReq {

    private String captchaId;
    private String bizType;
    /**
     * An int defaulting to 0, so a type that was never set cannot be told apart from an explicit
     * 0.
     */
    private int vType;
    private String vCode;
    private String value;

    public String getvCode() {
        return vCode;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public String getBizType() {
        return bizType;
    }

    public int getvType() {
        return vType;
    }

    public String getValue() {
        return value;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setvType(int vType) {
        this.vType = vType;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
