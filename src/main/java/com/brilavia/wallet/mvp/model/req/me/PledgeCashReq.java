package com.brilavia.wallet.mvp.model.req.me;

/**
 * Withdrawal of the managed sum (extract/to-pick): currency "btd" or "trc20".
 */
public class PledgeCashReq {
    private String currency;

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
