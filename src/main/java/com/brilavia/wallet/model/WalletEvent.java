/*
 * Mutable event whose public fields carry wallet results: codes, connection and SDK state,
 * balances, addresses, coin type and a CurrencyTxDetails. The class sets nothing itself, so any
 * field left unset keeps its Java default.
 */
package com.brilavia.wallet.model;

import com.prirovia.hdtsdk.api.CurrencyTxDetails;

public class WalletEvent
{
    public int what;
    public int code;
    public String messag;
    public String name;
    public String marker;
    public boolean isConnected;
    public int sdkState;

    public String balance;

    public String tradeHash;
    public long sequence;

    // 转出
    public String toAddr;
    public String strCode;

    public String fromAddr;

    //币种
    public int coinType;

    // 交易
    public CurrencyTxDetails details;

    public boolean isFreezeBtd;
    public boolean isFreezeHdt;
    public String balanceBtd;
    public String balanceHdt;
}
