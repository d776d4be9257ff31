/*
 * Query for a page of integral details: an int type, a long lastId and an int pageSize, set and
 * read through plain accessors.
 */
package com.brilavia.wallet.mvp.model.integral;

public class IntegralDetailReq {

    private int type;
    private long lastId;
    /**
     * Any field left unset, pageSize included, holds 0.
     */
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
