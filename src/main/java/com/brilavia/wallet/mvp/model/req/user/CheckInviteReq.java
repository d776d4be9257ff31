package com.brilavia.wallet.mvp.model.req.user;

/**
 * The invite code to check; null until set.
 */
public class CheckInviteReq {
    private String inviteCode;//邀请码

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
