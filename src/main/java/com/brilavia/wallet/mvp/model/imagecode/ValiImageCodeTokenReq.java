/*
 * Request for an image-code token: the login type, the account, the requested captcha type, a
 * codeParam string, an int codeType, a phone UUID and a business type. All are set and read
 * through plain accessors, and unlike the response classes it is not Serializable.
 */
package com.brilavia.wallet.mvp.model.imagecode;

public class ValiImageCodeTokenReq {
    /**
     * 密码登陆：passqord，二维码登录：qrCode ，短信登陆：smsLogin
     */
    private String type;
    private String account;
    //请求图形验证码类型web_rotate;web_puzzle;web_slider;modal_slider
    private String captchaType;
    private String codeParam;
    /**
     * Unlike IndentifyRes.codeType, which starts at -1, this field holds 0 when setCodeType is
     * never called.
     */
    private int codeType;
    private String phoneUUID;
    private String bizType;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getPhoneUUID() {
        return phoneUUID;
    }

    public void setPhoneUUID(String phoneUUID) {
        this.phoneUUID = phoneUUID;
    }


    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public String getCodeParam() {
        return codeParam;
    }

    public void setCodeParam(String codeParam) {
        this.codeParam = codeParam;
    }

    public String getCaptchaType() {
        return captchaType;
    }

    public void setCaptchaType(String captchaType) {
        this.captchaType = captchaType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
