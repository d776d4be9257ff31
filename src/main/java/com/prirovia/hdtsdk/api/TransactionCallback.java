package com.prirovia.hdtsdk.api;

/**
 * Whether a transaction succeeded. 0 and true on success, -1 and false when it failed or is not
 * known, -2 and false when the node could not be asked.
 */
public interface TransactionCallback {
    void transaction(int errorCode, String errorMessage, Boolean result);
}
