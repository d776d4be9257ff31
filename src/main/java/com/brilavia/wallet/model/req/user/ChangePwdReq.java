/*
 * Request holding two password strings, oPwd and nPwd, each with a plain getter and setter and no
 * other logic.
 */
package com.brilavia.wallet.model.req.user;

public class ChangePwdReq {

    private String oPwd;
    private String nPwd;

    public String getoPwd() {
        return oPwd;
    }

    public String getnPwd() {
        return nPwd;
    }

    public void setoPwd(String oPwd) {
        this.oPwd = oPwd;
    }

    public void setnPwd(String nPwd) {
        this.nPwd = nPwd;
    }
}
