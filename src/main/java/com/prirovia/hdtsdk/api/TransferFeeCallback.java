package com.prirovia.hdtsdk.api;

import com.prirovia.hdtsdk.inner.AccountInfoModel;

/**
 * The issuer's fee settings: 0 with the account data, -1 with null when they could not be read.
 */
public interface TransferFeeCallback {
    void transferFeeInfo(int errorCode, String errorMessage, AccountInfoModel.AccountDataBean accountDataBean);
}
