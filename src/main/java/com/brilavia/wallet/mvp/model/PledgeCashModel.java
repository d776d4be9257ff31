package com.brilavia.wallet.mvp.model;

/**
 * One withdrawal record (extract/pick-log): time in epoch milliseconds, currency, amount as text
 * and state (1 paid out, anything else still in process).
 */
public class PledgeCashModel {
    private long createAt;
    private String currency;
    private String amount;
    private int state;

    public long getCreateAt() {
        return createAt;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public int getState() {
        return state;
    }
}
