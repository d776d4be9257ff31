package com.prirovia.hdtsdk.api;

/**
 * Balances of an account's issued currencies. 0 found both lines, 3 found and frozen by the peer,
 * 2 the account has not both lines, 1 no such account, 300 node error, -1 no answer.
 */
public interface BalanceListInfoCallback {
    void balanceInfo(int errorCode, String errorMessage, BalanceListInfo balanceInfo);
}
