package com.brilavia.wallet.mvp.model.req.user;

import com.brilavia.wallet.model.req.user.BaseNewUserReq;

/**
 * Sign-up request: the account value (vType 2 for an e-mail), the invite code of
 * BaseNewUserReq and the password, sent as the SHA-1 hex like the login password.
 */
public class RegistReq extends BaseNewUserReq {

    private String password;//密码

    public RegistReq(int vType, String value) {
        super(vType, value);
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
