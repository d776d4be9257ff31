/*
 * Plain serializable bean that describes a vote payment. It holds the vote target, index, count
 * and amount, and the invitation code. It also holds where the payment notification goes, the
 * currency, display text such as subject, description and business name, and a remark with its
 * type. Each field is read and written only through its matching getter and setter, with no
 * validation. Unset strings stay null and unset ints stay zero.
 */
package com.brilavia.wallet.mvp.model.pay;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or renaming a field changes it, and copies serialized before the change then fail to
 * deserialize.
 */
public class VotePayResp implements Serializable {

    private String voteAddress;
    private int voteIndex;
    private int voteCount;
    /**
     * The amount is kept as a String, not a number, so no parsing or rounding happens here. The
     * field is spelled voteAmout and its accessors use the same spelling.
     */
    private String voteAmout;
    private String invitationCode;

    /**
     * The notification target is split into a full URL and a separate path, and both are stored
     * unchanged.
     */
    private String payNotifyUrl;
    private String payNotifyPath;
    private String currency;

    private String subject;
    private String des;
    private String businessName;

    private String payRemark;
    private String payRemarkType;

    public String getVoteAddress() {
        return voteAddress;
    }

    public int getVoteIndex() {
        return voteIndex;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public String getVoteAmout() {
        return voteAmout;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public String getPayNotifyPath() {
        return payNotifyPath;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSubject() {
        return subject;
    }

    public String getDes() {
        return des;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getPayRemark() {
        return payRemark;
    }

    public String getPayRemarkType() {
        return payRemarkType;
    }

    public void setVoteAddress(String voteAddress) {
        this.voteAddress = voteAddress;
    }

    public void setVoteIndex(int voteIndex) {
        this.voteIndex = voteIndex;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public void setVoteAmout(String voteAmout) {
        this.voteAmout = voteAmout;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setPayNotifyPath(String payNotifyPath) {
        this.payNotifyPath = payNotifyPath;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setPayRemark(String payRemark) {
        this.payRemark = payRemark;
    }

    public void setPayRemarkType(String payRemarkType) {
        this.payRemarkType = payRemarkType;
    }
}
