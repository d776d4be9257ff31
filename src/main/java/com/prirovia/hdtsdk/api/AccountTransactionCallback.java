package com.prirovia.hdtsdk.api;

/**
 * Called twice for a transfer that reaches the node: 2 when it is submitted (transferInfo carries
 * the hash), then 0 when it is validated, or another code when it is not. -1 bad input, -2 no
 * answer, 1 refused or failed on the ledger, 3 sender unknown, 4 not validated in time.
 */
public interface AccountTransactionCallback {
    void transaction(int errorCode, String errorMessage, CurrencyTxDetail transferInfo);
}
