/*
 * A LitePal-stored, serializable holding row for a payment order, with no logic beyond accessors.
 * It keeps the payment transaction's hash with its order id, address, notify URL and path, request
 * code, type and remark. It also keeps the target coin type and the hash of the follow-up HDT
 * exchange transaction, which is filled in separately. The public `id` field can be set directly
 * or through its accessors.
 */
package com.brilavia.wallet.mvp.model.db;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * 暂存订单hash的表
 */
public class OrderHashModel extends LitePalSupport implements Serializable {
    /**
     * 暂存的表id
     */
    public int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHash() {
        return hash;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getNotiUrl() {
        return notiUrl;
    }

    public void setNotiUrl(String notiUrl) {
        this.notiUrl = notiUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPayReqCode() {
        return payReqCode;
    }

    public void setPayReqCode(String payReqCode) {
        this.payReqCode = payReqCode;
    }

    public String getPayNotifyPath() {
        return payNotifyPath;
    }

    public void setPayNotifyPath(String payNotifyPath) {
        this.payNotifyPath = payNotifyPath;
    }

    public String getHdtHash() {
        return hdtHash;
    }

    public void setHdtHash(String hdtHash) {
        this.hdtHash = hdtHash;
    }

    /**
     * 支付交易的txid
     */
    private String hash;
    //指定目标币种 coinType
    private int coinType;
    private String orderId;
    private String notiUrl;
    /**
     * `type` and `coinType` are separate ints; nothing here relates one to the other.
     */
    private int type;
    private String payReqCode;
    private String payNotifyPath;
    //兑换成hdt的txhash
    private String hdtHash;
    private String payAddress;

    public void setCoinType(int coinType) {
        this.coinType = coinType;
    }

    public void setPayAddress(String payAddress) {
        this.payAddress = payAddress;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String remark;

    public int getCoinType() {
        return coinType;
    }

    public String getPayAddress() {
        return payAddress;
    }

    public String getRemark() {
        return remark;
    }
}
