/*
 * Request for resetting a password: it pairs the account value (email or phone) with the new
 * password, and the setters store whatever strings they receive.
 */
package com.brilavia.wallet.mvp.model.req.user;

public class ForgetReq {
    //忘记密码
    private String value;//邮箱/手机号
    private String password;//新密码

    public String getValue() {
        return value;
    }

    public String getPassword() {
        return password;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
