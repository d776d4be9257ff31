package com.brilavia.wallet.mvp.model.req.authercenter;

/**
 * The two tiles the user swapped in the tile captcha, by their index in the grid.
 */
public class AuthCenterVerifyImgCaptcha {
    private int num1;
    private int num2;
    private String phoneUUID;

    public int getNum1() {
        return num1;
    }

    public void setNum1(int num1) {
        this.num1 = num1;
    }

    public int getNum2() {
        return num2;
    }

    public void setNum2(int num2) {
        this.num2 = num2;
    }

    public String getPhoneUUID() {
        return phoneUUID;
    }

    public void setPhoneUUID(String phoneUUID) {
        this.phoneUUID = phoneUUID;
    }
}
