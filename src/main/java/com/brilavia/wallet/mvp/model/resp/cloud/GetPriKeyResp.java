package com.brilavia.wallet.mvp.model.resp.cloud;

/**
 * The encoded certificate key stored by savePriKey, e.g. {"privateKey":"..."}.
 */
public class GetPriKeyResp {
    private String privateKey;

    public String getPrivateKey() {
        return privateKey;
    }
}
