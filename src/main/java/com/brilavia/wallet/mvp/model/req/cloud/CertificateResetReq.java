/*
 * Serializable request carrying one address string, set and read through accessors and null until
 * set.
 */
package com.brilavia.wallet.mvp.model.req.cloud;

import java.io.Serializable;

public class CertificateResetReq implements Serializable {

    private String bitriceAddress;

    public String getBitriceAddress() {
        return bitriceAddress;
    }

    public void setBitriceAddress(String bitriceAddress) {
        this.bitriceAddress = bitriceAddress;
    }
}
