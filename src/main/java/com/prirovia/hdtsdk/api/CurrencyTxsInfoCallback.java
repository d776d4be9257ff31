package com.prirovia.hdtsdk.api;

/**
 * One page of an account's records.
 */
public interface CurrencyTxsInfoCallback {
    void currencyTxsInfo(int errorCode, String errorMessage, CurrencyTxDetails details);
}
