/*
 * Payment details for an order, held as twelve strings whose names match the keys in the sample
 * above. Each field has a plain getter and setter, nothing is parsed or checked, and a value that
 * is never set reads back as null.
 */
package com.brilavia.wallet.mvp.model.resp.home;

public class GetPayInfoResp {
    /**
     * {
     *     "businessChannelCode": "btd",
     *     "businessChannelName": "BTD记账软件",
     *     "payRemark": "BTD记账软件",
     *     "payCode": "xmxgcjsf2124", //支付编号
     *     "payReqCode": "12345678901",//支付请求号
     *     "subject": "充值会员-续费会员",
     *     "amount": "0.03",
     *     "des": "充值会员-续费会员",
     *     "payNotifyUrl": "http://203.0.113.10/bit/payCallBack",
     *     "bitriceAddress": "<address>",
     *     "businessOrderCode": "ltjyddpzho",
     *     "urlScheme": "btd://getpay/4217815048966"
     * }
     *
     */

    private String businessChannelCode;
    private String businessChannelName;
    /**
     * payRemark, subject and des are free text. In the sample, subject and des share one value,
     * but the class does not keep them equal.
     */
    private String payRemark;
    private String subject;
    /**
     * amount stays text, so the sample's "0.03" keeps its exact decimal form. A caller that needs
     * arithmetic must parse it, for example with BigDecimal, so that no binary rounding creeps in.
     */
    private String amount;
    private String des;
    /**
     * payCode and payReqCode are separate strings, and the sample gives each a different value.
     * Nothing here links either one to businessOrderCode.
     */
    private String payCode;
    private String payReqCode;
    /**
     * payNotifyUrl and urlScheme are stored verbatim, and this class does no URL parsing or
     * validation on them.
     */
    private String payNotifyUrl;
    private String bitriceAddress;
    private String businessOrderCode;
    private String urlScheme;

    public String getBusinessChannelCode() {
        return businessChannelCode;
    }

    public void setBusinessChannelCode(String businessChannelCode) {
        this.businessChannelCode = businessChannelCode;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getBusinessChannelName() {
        return businessChannelName;
    }

    public void setBusinessChannelName(String businessChannelName) {
        this.businessChannelName = businessChannelName;
    }

    public String getBitriceAddress() {
        return bitriceAddress;
    }

    public void setBitriceAddress(String bitriceAddress) {
        this.bitriceAddress = bitriceAddress;
    }

    public String getPayRemark() {
        return payRemark;
    }

    public void setPayRemark(String payRemark) {
        this.payRemark = payRemark;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayReqCode() {
        return payReqCode;
    }

    public void setPayReqCode(String payReqCode) {
        this.payReqCode = payReqCode;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getBusinessOrderCode() {
        return businessOrderCode;
    }

    public void setBusinessOrderCode(String businessOrderCode) {
        this.businessOrderCode = businessOrderCode;
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }
}
