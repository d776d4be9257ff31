/*
 * Plain bean holding the extra values of a verification step: token, tfaId, scene type, title,
 * captcha id and type, whether the call is a business API, and a captcha check type. It has no
 * logic. When Gson serializes or parses such an object, its field names are the JSON keys, so
 * renaming a field changes the wire format.
 */
package com.brilavia.library.base.http.model;

public class ExtraData {
    private String token;
    private String tfaId;//二次安全校验ID
    private String bizType;// 场景标记
    private String titleStr;
    private String captchaId;
    private String captchaType;
    /**
     * Exposed through isBizApi()/setBizApi(). Gson still uses the field name isBizApi as the key.
     */
    private boolean isBizApi;
    /**
     * Left unset, this is 0.
     */
    private int captchaCheckType ;//CaptchaCheckType

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTfaId() {
        return tfaId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setTfaId(String tfaId) {
        this.tfaId = tfaId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public String getCaptchaType() {
        return captchaType;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public void setCaptchaType(String captchaType) {
        this.captchaType = captchaType;
    }

    public boolean isBizApi() {
        return isBizApi;
    }

    public void setBizApi(boolean bizApi) {
        isBizApi = bizApi;
    }

    public int getCaptchaCheckType() {
        return captchaCheckType;
    }

    public void setCaptchaCheckType(int captchaCheckType) {
        this.captchaCheckType = captchaCheckType;
    }
}
