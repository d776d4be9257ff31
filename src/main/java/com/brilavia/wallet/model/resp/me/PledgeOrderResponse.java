/*
 * Wraps a pledge order response as a list of PledgeOrder entries plus one RedeemModel. Both fields
 * are stored and returned by reference with no defaults, so an absent list or redeem object stays
 * null and callers must check before iterating or reading it.
 */
package com.brilavia.wallet.model.resp.me;

import java.util.List;

public class PledgeOrderResponse {
    private List<PledgeOrder> list;
    private RedeemModel redeem;

    public RedeemModel getRedeem() {
        return redeem;
    }

    public void setRedeem(RedeemModel redeem) {
        this.redeem = redeem;
    }

    public List<PledgeOrder> getList() {
        return list;
    }

    public void setList(List<PledgeOrder> list) {
        this.list = list;
    }

    /**
     * Static nested holder of four strings with no behaviour; being static, it can be created
     * without an outer response instance.
     */
    public static class RedeemModel{
        private String bh;
        private String br;
        private String dh;
        private String dr;

        public String getBh() {
            return bh;
        }

        public String getDh() {
            return dh;
        }

        public String getBr() {
            return br;
        }

        public String getDr() {
            return dr;
        }

        public void setBh(String bh) {
            this.bh = bh;
        }

        public void setDh(String dh) {
            this.dh = dh;
        }

        public void setBr(String br) {
            this.br = br;
        }

        public void setDr(String dr) {
            this.dr = dr;
        }
    }
}
