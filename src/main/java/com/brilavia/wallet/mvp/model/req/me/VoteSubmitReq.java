/*
 * Request carrying the vote target address, the submitting address and an invitation code as plain
 * strings.
 */
package com.brilavia.wallet.mvp.model.req.me;

/**
 * 提交投票信息
 */
public class VoteSubmitReq {

    private String voteAddress;
    /**
     * Separate from voteAddress. Nothing here checks that the two differ or that either is
     * non-null.
     */
    private String address;
    private String invitationCode;

    public String getVoteAddress() {
        return voteAddress;
    }

    public String getAddress() {
        return address;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setVoteAddress(String voteAddress) {
        this.voteAddress = voteAddress;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
