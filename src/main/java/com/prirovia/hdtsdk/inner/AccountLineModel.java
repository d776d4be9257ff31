package com.prirovia.hdtsdk.inner;

import java.util.List;

/**
 * The result of the node's account_lines, read with Gson; field names are the JSON keys.
 */
public class AccountLineModel {
    private List<LinesBean> lines;

    public List<LinesBean> getLines() {
        return lines;
    }

    public static class LinesBean {
        private String currency;
        private String balance;
        /** The issuer froze this line. */
        private boolean freeze_peer;

        public String getCurrency() {
            return currency;
        }

        public String getBalance() {
            return balance;
        }

        public boolean isFreezePeer() {
            return freeze_peer;
        }
    }
}
