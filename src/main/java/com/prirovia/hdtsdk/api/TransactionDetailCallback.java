package com.prirovia.hdtsdk.api;

/**
 * One transaction's record, or null with -1 (not a successful transfer) or -2 (no answer).
 */
public interface TransactionDetailCallback {
    void transaction(int errorCode, String errorMessage, CurrencyTxDetail detail);
}
