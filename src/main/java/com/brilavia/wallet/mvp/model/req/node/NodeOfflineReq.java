/*
 * Request body holding an online-status filter and two paging ints. isOnline starts as "0", which
 * the field comment maps to offline, so a request asks for offline entries unless setIsOnline
 * changes it, and both paging values start at 0.
 */
package com.brilavia.wallet.mvp.model.req.node;

public class NodeOfflineReq {
    /**
     * isOnline	是否在线		在线:1 ;离线:0
     * pageSize	返回的数据条数
     * pageindex	第几页
     */
    private String isOnline = "0";
    private int pageSize;
    private int pageindex;

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageindex() {
        return pageindex;
    }
}
