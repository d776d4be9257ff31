/*
 * Holds one pledge order read from a response: amounts, rates and dates as strings, flags and
 * codes as ints, and a list of string maps under log. It has only getters and setters, with no
 * parsing, checking or conversion, so each value is stored exactly as given and an unset field
 * stays null or 0. Serializable allows Java serialization of an instance, which succeeds only when
 * the list and maps held in log are serializable too.
 */
package com.brilavia.wallet.model.resp.me;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PledgeOrder implements Serializable {
    /**
     * orderId, amount and dockingAmount are plain strings, so any arithmetic on amounts must parse
     * them first, and a null amount means it was never set.
     */
    private String orderId;
    private String amount;
    private String dockingAmount;
    /**
     * autoRedeem, status and payType are primitive ints, so a missing value reads as 0 rather than
     * null and cannot be told apart from a real 0.
     */
    private int autoRedeem;
    private String bindAddr;
    private int status;
    /**
     * isPriority is a String, not a boolean, so callers must compare its text.
     */
    private String isPriority;
    private String redeemDate;
    private int payType;
    private String payDate;
    /**
     * The priority fields below are set and read one by one; nothing here keeps them consistent or
     * requires them to be filled together.
     */
    private String priorityDisRate;

    private String priorityAmount;
    private String priorityRate;

    private String priorityDisSd;

    private String priorityDisEd;

    private String redeemRate; //赎回利率
    private String redeemserviceCharge; //赎回手续费

    /**
     * setLog and getLog pass the same list reference, so edits made through either side show in
     * this object.
     */
    private List<Map<String,String>> log;

    public void setRedeemRate(String redeemRate) {
        this.redeemRate = redeemRate;
    }

    public void setRedeemserviceCharge(String redeemserviceCharge) {
        this.redeemserviceCharge = redeemserviceCharge;
    }

    public void setLog(List<Map<String, String>> log) {
        this.log = log;
    }

    public String getRedeemRate() {
        return redeemRate;
    }

    public String getRedeemserviceCharge() {
        return redeemserviceCharge;
    }

    public List<Map<String, String>> getLog() {
        return log;
    }

    public void setPriorityDisSd(String priorityDisSd) {
        this.priorityDisSd = priorityDisSd;
    }

    public void setPriorityDisEd(String priorityDisEd) {
        this.priorityDisEd = priorityDisEd;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPriorityDisSd() {
        return priorityDisSd;
    }

    public String getPriorityDisEd() {
        return priorityDisEd;
    }

    public int getPayType() {
        return payType;
    }

    public void setPriorityRate(String priorityRate) {
        this.priorityRate = priorityRate;
    }

    public void setPriorityAmount(String priorityAmount) {
        this.priorityAmount = priorityAmount;
    }

    public void setPriorityDisRate(String priorityDisRate) {
        this.priorityDisRate = priorityDisRate;
    }

    public String getPriorityRate() {
        return priorityRate;
    }

    public String getPriorityAmount() {
        return priorityAmount;
    }

    public String getPriorityDisRate() {
        return priorityDisRate;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDockingAmount(String dockingAmount) {
        this.dockingAmount = dockingAmount;
    }

    public void setAutoRedeem(int autoRedeem) {
        this.autoRedeem = autoRedeem;
    }

    public void setBindAddr(String bindAddr) {
        this.bindAddr = bindAddr;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsPriority(String isPriority) {
        this.isPriority = isPriority;
    }

    public void setRedeemDate(String redeemDate) {
        this.redeemDate = redeemDate;
    }



    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getDockingAmount() {
        return dockingAmount;
    }

    public int getAutoRedeem() {
        return autoRedeem;
    }

    public String getBindAddr() {
        return bindAddr;
    }

    public int getStatus() {
        return status;
    }

    public String getIsPriority() {
        return isPriority;
    }

    public String getRedeemDate() {
        return redeemDate;
    }
}
