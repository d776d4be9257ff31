package com.brilavia.wallet.mvp.model.req.cloud;

/**
 * The encoded certificate key sent for cloud backup.
 */
public class SavePriKeyReq {
    private String privateKey;

    public SavePriKeyReq(String privateKey) {
        this.privateKey = privateKey;
    }
}
