/*
 * Carries one user's OTC profile: real name, payment account id and QR code, an int state and a
 * nested OrdersData holding order and appeal figures. Every member is a plain getter or setter, so
 * all values arrive exactly as a caller or mapper sets them, with no parsing or checks.
 */
package com.brilavia.wallet.mvp.model.db;

/**
 * otc用户信息数据信息model
 */
public class OtcUserInfoModel {

    private String realName;
    private String alipayId;
    private String alipayQrcode;
    /**
     * Defaults to 0 until setState is called; no meaning for the codes is enforced here.
     */
    private int state;
    /**
     * Stays null until setOrdersData is called, so callers reading order figures must check for
     * null.
     */
    private OrdersData ordersData;

    public void setOrdersData(OrdersData ordersData) {
        this.ordersData = ordersData;
    }

    public OrdersData getOrdersData() {
        return ordersData;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAlipayId() {
        return alipayId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public String getAlipayQrcode() {
        return alipayQrcode;
    }

    public void setAlipayQrcode(String alipayQrcode) {
        this.alipayQrcode = alipayQrcode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * A non-static inner class, so by Java rules every OrdersData needs an enclosing
     * OtcUserInfoModel instance to be created (outer.new OrdersData()).
     */
    public class OrdersData {
        /**
         * Order counts and amounts are kept as raw strings; any numeric use must parse them at the
         * call site.
         */
        private String sellerOrders30;
        private String sellerBtd30;
        private String buyerOrders30;
        private String buyerBtd30;
        private String appealCount;

        public String getAppealCount() {
            return appealCount;
        }

        public void setAppealCount(String appealCount) {
            this.appealCount = appealCount;
        }

        public void setBuyerBtd30(String buyerBtd30) {
            this.buyerBtd30 = buyerBtd30;
        }

        public void setBuyerOrders30(String buyerOrders30) {
            this.buyerOrders30 = buyerOrders30;
        }

        public void setSellerBtd30(String sellerBtd30) {
            this.sellerBtd30 = sellerBtd30;
        }

        public void setSellerOrders30(String sellerOrders30) {
            this.sellerOrders30 = sellerOrders30;
        }

        public String getBuyerBtd30() {
            return buyerBtd30;
        }

        public String getBuyerOrders30() {
            return buyerOrders30;
        }

        public String getSellerBtd30() {
            return sellerBtd30;
        }

        public String getSellerOrders30() {
            return sellerOrders30;
        }
    }
}
