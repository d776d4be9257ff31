/*
 * Request holding codeToken, address and phoneUUID, whose toString renders the whole object as
 * JSON.
 */
package com.brilavia.wallet.model;

import com.brilavia.library.base.util.JsonHelpUtil;

public class ActivateReq {


    private String codeToken; //验证码回传的token
    private String address;
    private String phoneUUID;

    public String getCodeToken() {
        return codeToken;
    }

    public void setCodeToken(String codeToken) {
        this.codeToken = codeToken;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhoneUUID(String phoneUUID) {
        this.phoneUUID = phoneUUID;
    }

    public String getPhoneUUID() {
        return phoneUUID;
    }

    @Override
    public String toString() {
        // Creates a new Gson from JsonHelpUtil's builder on each call, so the text always reflects
        // the fields' current values.
        return JsonHelpUtil.formatGson().create().toJson(this);
    }
}
