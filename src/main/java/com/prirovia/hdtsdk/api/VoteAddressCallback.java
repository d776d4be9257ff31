package com.prirovia.hdtsdk.api;

/**
 * The outcome of a vote. 0 when it is validated; otherwise the code of the failure and the hash
 * when one was submitted ("" when none was).
 */
public interface VoteAddressCallback {
    void voteCallBack(int errorCode, String errorMessage, String txHash);
}
