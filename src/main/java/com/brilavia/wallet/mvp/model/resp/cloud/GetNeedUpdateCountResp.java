package com.brilavia.wallet.mvp.model.resp.cloud;

/**
 * Number of list actions newer than the version sent, e.g. {"count":37}.
 */
public class GetNeedUpdateCountResp {
    private long count;

    public long getCount() {
        return count;
    }
}
