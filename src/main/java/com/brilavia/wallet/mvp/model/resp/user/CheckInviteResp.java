/*
 * Wraps one private boolean, isExits, which starts as false.
 */
package com.brilavia.wallet.mvp.model.resp.user;

public class CheckInviteResp {
    private boolean isExits;
}
