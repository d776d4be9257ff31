/*
 * Holds bizType, captchId and token. All three are set together by the only constructor and can be
 * changed later through setters. Because there is no no-argument constructor, every instance in
 * code starts from three supplied values.
 */
package com.brilavia.wallet.model.resp.authcenter;

public class AuthSmsReSend {
    private String bizType;

    private String captchId;

    private String token;

    public String getBizType() {
        return bizType;
    }

    public String getCaptchId() {
        return captchId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setCaptchId(String captchId) {
        this.captchId = captchId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AuthSmsReSend(String bizType, String captchId, String token) {
        this.bizType = bizType;
        this.captchId = captchId;
        this.token = token;
    }
}
