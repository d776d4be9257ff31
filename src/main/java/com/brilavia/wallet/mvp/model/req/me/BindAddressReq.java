/*
 * Request carrying two addresses to bind, a btd address and a TRC20 address, as plain strings with
 * no format checks.
 */
package com.brilavia.wallet.mvp.model.req.me;

public class BindAddressReq {

    private String btdAddress;
    private String trc20Address;

    public String getBtdAddress() {
        return btdAddress;
    }

    public String getTrc20Address() {
        return trc20Address;
    }

    public void setBtdAddress(String btdAddress) {
        this.btdAddress = btdAddress;
    }

    public void setTrc20Address(String trc20Address) {
        this.trc20Address = trc20Address;
    }
}
