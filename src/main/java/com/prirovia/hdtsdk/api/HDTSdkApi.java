package com.prirovia.hdtsdk.api;

public interface HDTSdkApi {

    /**
     * The issued currencies; the constant's name is the currency code on the ledger.
     */
    enum CoinType {
        BTD, HDT
    }
}
