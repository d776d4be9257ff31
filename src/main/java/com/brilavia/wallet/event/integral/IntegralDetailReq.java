/*
 * Bundles request parameters: an int type, a long lastId and an int page size. Any field left
 * unset keeps Java's default of 0.
 */
package com.brilavia.wallet.event.integral;

public class IntegralDetailReq {

    private int type;
    private long lastId;
    private int pageSize;


    public int getType() {
        return type;
    }

    public long getLastId() {
        return lastId;
    }


    public int getPageSize() {
        return pageSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
