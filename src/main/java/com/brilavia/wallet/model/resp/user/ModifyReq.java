/*
 * Carries the profile fields a modify call may send: an invite code, a head image, a custom
 * nickname and two address strings. Each field is independent and starts null, so a caller fills
 * only the fields it wants to send; no field is validated here.
 */
package com.brilavia.wallet.model.resp.user;

public class ModifyReq {
    private String inviteCode;
    private String headImg;
    private String customNickname;
    /**
     * Both address fields are plain strings; their format is not checked in this class.
     */
    private String privateBtdAddress;
    private String bitriceAddress;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getCustomNickname() {
        return customNickname;
    }

    public void setCustomNickname(String customNickname) {
        this.customNickname = customNickname;
    }

    public String getPrivateBtdAddress() {
        return privateBtdAddress;
    }

    public void setPrivateBtdAddress(String privateBtdAddress) {
        this.privateBtdAddress = privateBtdAddress;
    }

    public String getBitriceAddress() {
        return bitriceAddress;
    }

    public void setBitriceAddress(String bitriceAddress) {
        this.bitriceAddress = bitriceAddress;
    }
}
