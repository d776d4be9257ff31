package com.brilavia.wallet.mvp.model.pay;

import java.io.Serializable;

/**
 * The order a web page passes with the "pay" command. Serializable, because it travels in an
 * intent extra and in the fragment arguments.
 */
public class WebPayResp implements Serializable {

    private String orderId;
    private String subject;
    private String businessName;
    /**
     * Receiving address of the merchant.
     */
    private String address;
    /**
     * Held as a String and parsed only where the balance is compared.
     */
    private String amount;
    /**
     * "BTD" pays in BTD; anything else pays in HDT.
     */
    private String currency;
    /**
     * 1: the fee is taken from the amount; 0: the fee comes on top.
     */
    private int isFee;
    private int transferType;
    /**
     * The transfer hash is appended to payNotifyUrl; payNotifyPath goes back to the web page.
     */
    private String payNotifyUrl;
    private String payNotifyPath;
    private String payRemark;
    private String payRemarkType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getIsFee() {
        return isFee;
    }

    public void setIsFee(int isFee) {
        this.isFee = isFee;
    }

    public int getTransferType() {
        return transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getPayNotifyPath() {
        return payNotifyPath;
    }

    public void setPayNotifyPath(String payNotifyPath) {
        this.payNotifyPath = payNotifyPath;
    }

    public String getPayRemark() {
        return payRemark;
    }

    public void setPayRemark(String payRemark) {
        this.payRemark = payRemark;
    }

    public String getPayRemarkType() {
        return payRemarkType;
    }

    public void setPayRemarkType(String payRemarkType) {
        this.payRemarkType = payRemarkType;
    }
}
