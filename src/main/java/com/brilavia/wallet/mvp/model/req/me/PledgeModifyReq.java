/*
 * Request naming an order id, an integer autoRedeem setting and a bound address, with no
 * validation on any field.
 */
package com.brilavia.wallet.mvp.model.req.me;

public class PledgeModifyReq {
    private String orderId;
    /**
     * Stored as an int rather than a boolean, and 0 when never set.
     */
    private int autoRedeem;
    private String bindAddr;

    public String getOrderId() {
        return orderId;
    }

    public int getAutoRedeem() {
        return autoRedeem;
    }

    public String getBindAddr() {
        return bindAddr;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAutoRedeem(int autoRedeem) {
        this.autoRedeem = autoRedeem;
    }

    public void setBindAddr(String bindAddr) {
        this.bindAddr = bindAddr;
    }
}
