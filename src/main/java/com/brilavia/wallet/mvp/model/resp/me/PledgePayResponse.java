package com.brilavia.wallet.mvp.model.resp.me;

import java.util.Map;

/**
 * Answer of cp/order/priority: the pay gateway's address and the fields to post to it, which
 * answers the payReqCode, host and link of the wallet payment.
 */
public class PledgePayResponse {
    private String url;
    private Map<String, Object> data;

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
