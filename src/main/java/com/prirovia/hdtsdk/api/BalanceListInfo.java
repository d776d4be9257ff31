/*
 * A plain holder with no logic: a list query fills it through the setters and the caller reads it
 * through the getters, so nothing here checks that the balances are decimal text or non-null.
 */
package com.prirovia.hdtsdk.api;

/**
 * Balances of the two issued currencies with the peer-freeze flag of each trust line.
 */
public class BalanceListInfo {
    /**
     * Kept as text, so no rounding happens here; it stays null until setBalanceHdt is called.
     */
    private String balanceHdt;
    private String balanceBtd;
    /**
     * False by default, so a line whose flag was never set reads as not frozen.
     */
    private boolean freezePeerHdt;
    private boolean freezePeerBtd;

    public String getBalanceHdt() {
        return balanceHdt;
    }

    public void setBalanceHdt(String balanceHdt) {
        this.balanceHdt = balanceHdt;
    }

    public String getBalanceBtd() {
        return balanceBtd;
    }

    public void setBalanceBtd(String balanceBtd) {
        this.balanceBtd = balanceBtd;
    }

    public boolean isFreezePeerHdt() {
        return freezePeerHdt;
    }

    public void setFreezePeerHdt(boolean freezePeerHdt) {
        this.freezePeerHdt = freezePeerHdt;
    }

    public boolean isFreezePeerBtd() {
        return freezePeerBtd;
    }

    public void setFreezePeerBtd(boolean freezePeerBtd) {
        this.freezePeerBtd = freezePeerBtd;
    }
}
