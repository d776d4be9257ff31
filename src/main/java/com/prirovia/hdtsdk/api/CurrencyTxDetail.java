/*
 * A plain record with no logic: a node query or a transfer fills it through the setters, and
 * callbacks hand it to the caller to read. The setters accept any value, so no range is enforced
 * on txType or result, and amount and fee stay text, so no rounding happens here. toString is
 * meant for logs and prints only part of the record.
 */
package com.prirovia.hdtsdk.api;

import java.util.Date;

/**
 * One transfer record. txType is 2 for incoming and 3 for outgoing, result 1 for a successful
 * transaction and 0 otherwise; amount and transferFee are decimal strings.
 */
public class CurrencyTxDetail {
    private String txId;
    /**
     * An int rather than a boolean, so values other than 0 and 1 can still be stored.
     */
    private int result;
    /**
     * The getter returns the same Date object it holds, so a caller that changes it changes this
     * record too.
     */
    private Date date;
    /**
     * The setter accepts any int, so values other than 2 and 3 are not rejected here.
     */
    private int txType;
    private String fromAddr;
    private String toAddr;
    private String amount;
    private String coinType;
    private String memo;
    private String transferFee;
    /**
     * Not printed by toString.
     */
    private boolean contract;

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getTxType() {
        return txType;
    }

    public void setTxType(int txType) {
        this.txType = txType;
    }

    public String getFromAddr() {
        return fromAddr;
    }

    public void setFromAddr(String fromAddr) {
        this.fromAddr = fromAddr;
    }

    public String getToAddr() {
        return toAddr;
    }

    public void setToAddr(String toAddr) {
        this.toAddr = toAddr;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTransferFee() {
        return transferFee;
    }

    public void setTransferFee(String transferFee) {
        this.transferFee = transferFee;
    }

    public boolean isContract() {
        return contract;
    }

    public void setContract(boolean contract) {
        this.contract = contract;
    }

    @Override
    public String toString() {
        // Leaves out date, memo and contract, so two records that differ only in those print
        // alike; amount and coinType are joined by a space, as in "1.5 HDT".
        return "CurrencyTxDetail{txId=" + txId + ", result=" + result + ", txType=" + txType
                + ", from=" + fromAddr + ", to=" + toAddr + ", amount=" + amount + " " + coinType
                + ", fee=" + transferFee + "}";
    }
}
