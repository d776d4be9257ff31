package com.prirovia.hdtsdk.api;

/**
 * One balance as a decimal string. 0 found, 3 found but frozen by the peer, 2 no such line, 1 no
 * such account, -1 no answer.
 */
public interface BalanceInfoCallback {
    void balanceInfo(int errorCode, String errorMessage, String balance);
}
