package com.brilavia.wallet.mvp.model.req.cloud;

import io.renvovex.va.DBInferface;

/**
 * One page of list actions newer than currVersion. currVersion is read from the local database
 * when the object is built and stays fixed while page moves on, so the pages cut one ordered run
 * of actions. Pages start at 1.
 */
public class GetFileListReq {
    private long currVersion = DBInferface.getInstance().findVspFileListVersion();
    private int page = 1;
    private int limit = 100;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }
}
