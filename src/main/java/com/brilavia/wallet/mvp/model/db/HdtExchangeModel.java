/*
 * A LitePal-stored and serializable record of one coin exchange order. It holds the addresses,
 * amounts, rate, fee and transaction hash, all kept as strings. `code` holds the order status as
 * one of the constants below, and `atom` names the source coin. Gson fills `applyId` from the JSON
 * key `id`.
 */
package com.brilavia.wallet.mvp.model.db;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class HdtExchangeModel extends LitePalSupport implements Serializable {


    /**
     * These are the values `code` can take, from waiting for payment (0) through to timeout (6).
     */
    public static final int WAIT_PAY = 0;
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_FAIL = 2;
    public static final int EXCHANE_SUCCESS = 3;
    public static final int APPLY_FAIL = 4;
    public static final int APP_FAIL=5;
    public static final int APP_TIMEOUT=6;

    /**
     * Amounts, fee and rate are kept as text exactly as received. No arithmetic is done on them
     * here.
     */
    private String amount;
    private String orderNo;
    private String hash;
    private String sysAddress;
    //返回的
    @SerializedName("id")
    private int applyId;
    private String fee;
    private String rate;
    private String payedAmout;
    private String clientReceivedAmout;
    private long createAt;
    private long overAt;
    private String clientAddress;
    private String receiveAddress;
    private String atom;
    private int code;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getSysAddress() {
        return sysAddress;
    }

    public void setSysAddress(String sysAddress) {
        this.sysAddress = sysAddress;
    }

    /**
     * The compare ignores case, so "btd" also counts. A null `atom` gives false.
     */
    public boolean isBtdToHdt(){
        return "BTD".equalsIgnoreCase(atom);
    }

    /**
     * Only a code of 5 (APP_FAIL) or 2 (PAY_FAIL) allows a reset. APPLY_FAIL (4) and APP_TIMEOUT
     * (6) do not.
     */
    public boolean canReset() {
        return APP_FAIL == code  || PAY_FAIL == code ;
    }

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getPayedAmout() {
        return payedAmout;
    }

    public void setPayedAmout(String payedAmout) {
        this.payedAmout = payedAmout;
    }

    public String getClientReceivedAmout() {
        return clientReceivedAmout;
    }

    public void setClientReceivedAmout(String clientReceivedAmout) {
        this.clientReceivedAmout = clientReceivedAmout;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getOverAt() {
        return overAt;
    }

    public void setOverAt(long overAt) {
        this.overAt = overAt;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public String getAtom() {
        return atom;
    }

    public void setAtom(String atom) {
        this.atom = atom;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
