package com.brilavia.wallet.model.req.user;

/**
 * Query of the pledge order calls (cp/order/list, info, redeem, priority). The list filters by
 * status, isPay and isRedeem (-1 leaves a flag out) and pages by pageIndex and pageSize; the
 * single-order calls only set orderId.
 */
public class PledgeOrderReq {
    private String orderId;
    private Integer status;
    private Integer isPay;
    private Integer isRedeem;
    private Integer pageIndex;
    private Integer pageSize;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public void setIsRedeem(int isRedeem) {
        this.isRedeem = isRedeem;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
