package com.brilavia.wallet.model;

/**
 * One transfer as a record row shows it. type is the in/out label, addr the other party,
 * balance the amount and fee the fee, both as display text; coinType 112 BTD, 113 HDT, 114 TRC20.
 * result is 1 for a successful transaction. systemAddressDesc replaces the address when the other
 * party is one of the system addresses.
 */
public class RecordItem {
    private String type;
    private String addr;
    private String balance;
    private String fee;
    private String date;
    private String hash;
    private String memo;
    private int coinType;
    private int result;
    private boolean lineShow;
    private boolean showMemoDown;
    private String systemAddressDesc;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getCoinType() {
        return coinType;
    }

    public void setCoinType(int coinType) {
        this.coinType = coinType;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public boolean isLineShow() {
        return lineShow;
    }

    public void setLineShow(boolean lineShow) {
        this.lineShow = lineShow;
    }

    public boolean isShowMemoDown() {
        return showMemoDown;
    }

    public void setShowMemoDown(boolean showMemoDown) {
        this.showMemoDown = showMemoDown;
    }

    public String getSystemAddressDesc() {
        return systemAddressDesc;
    }

    public void setSystemAddressDesc(String systemAddressDesc) {
        this.systemAddressDesc = systemAddressDesc;
    }
}
