package com.brilavia.base.model;

/**
 * One page of a list request: page number (the first page is 0) and page size. Also sent as the
 * body of paged HTTP requests.
 */
public class PageReq {
    public static final int PAGE_SIZE = 50;

    private int pageNo;
    private int pageSize;

    /**
     * The first page, PAGE_SIZE rows.
     */
    public PageReq() {
        this(0, PAGE_SIZE);
    }

    public PageReq(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
