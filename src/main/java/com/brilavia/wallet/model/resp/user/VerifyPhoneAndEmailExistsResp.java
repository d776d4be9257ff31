/*
 * Carries two flags from an existence check on a phone or email, isExits and isMine, both false
 * until set.
 */
package com.brilavia.wallet.model.resp.user;

public class VerifyPhoneAndEmailExistsResp {
    private boolean isExits;
    private boolean isMine;

    public boolean isExits() {
        return isExits;
    }

    /**
     * The setters drop the is prefix, pairing with the boolean getters isExits and isMine in bean
     * style.
     */
    public void setExits(boolean exits) {
        isExits = exits;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }
}
