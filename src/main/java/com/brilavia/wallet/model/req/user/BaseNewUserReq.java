/*
 * Request base that names how a new user is identified. vType is TYPE_PHONE (1) or TYPE_EMIAL (2),
 * value holds the matching phone number or email, and inviteCode is carried alongside.
 */
package com.brilavia.wallet.model.req.user;

public class BaseNewUserReq {

    public static final int TYPE_PHONE = 1;
    public static final int TYPE_EMIAL = 2;

    /**
     * 1:手机号 2:邮箱
     */
    private int vType;

    /**
     * vType为1时 为手机号
     */
    private String value;

    private String inviteCode;

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getVType() {
        return vType;
    }

    public void setVType(int vType) {
        this.vType = vType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public BaseNewUserReq(int vType) {
        this.vType = vType;
    }

    public BaseNewUserReq(int vType, String value) {
        this.vType = vType;
        this.value = value;
    }

    /**
     * Leaves vType at 0, which matches neither constant, until setVType is called.
     */
    public BaseNewUserReq() {
    }
}
