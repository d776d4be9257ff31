/*
 * Holds the single custom head image string returned for a user, null until set.
 */
package com.brilavia.wallet.model.resp.user;

public class UserHeaderResp {

    private String customHeadimg;

    public String getCustomHeadimg() {
        return customHeadimg;
    }

    public void setCustomHeadimg(String customHeadimg) {
        this.customHeadimg = customHeadimg;
    }
}
