/*
 * Stores a user id, an encoded value and an address as one LitePal record. Extending
 * LitePalSupport gives it the library's save, update and delete methods, and its private fields
 * map to table columns.
 */
package com.brilavia.wallet.mvp.model.db;

import org.litepal.crud.LitePalSupport;

public class CertificateModel extends LitePalSupport {

    private String userId;

    private String encoderValue;

    private String bitriceAddress;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEncoderValue() {
        return encoderValue;
    }

    public void setEncoderValue(String encoderValue) {
        this.encoderValue = encoderValue;
    }

    public String getBitriceAddress() {
        return bitriceAddress;
    }

    public void setBitriceAddress(String bitriceAddress) {
        this.bitriceAddress = bitriceAddress;
    }
}
