/*
 * Request for checking an entered code: it carries an int code type, the typed picture code, and
 * the email or phone it belongs to. Each value is set and read through plain accessors with no
 * checks.
 */
package com.brilavia.wallet.mvp.model.req.user;

public class CheckInputCodeReq {
    private int vType;//验证码类型
    private String vCode;//图片验证码
    private String value;//邮箱/手机号

    public void setVType(int VType) {
        vType = VType;
    }

    public void setVCode(String VCode) {
        vCode = VCode;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getVType() {
        return vType;
    }

    public String getVCode() {
        return vCode;
    }

    public String getValue() {
        return value;
    }
}
