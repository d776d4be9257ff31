package com.prirovia.hdtsdk.inner;

/**
 * The result of the node's account_info, read with Gson; field names are the JSON keys.
 */
public class AccountInfoModel {
    private AccountDataBean account_data;

    public AccountDataBean getAccount_data() {
        return account_data;
    }

    public static class AccountDataBean {
        /** Native balance in drops. */
        private String Balance;
        private long Sequence;
        /** Issuer settings: the rate in billionths (1000000000 = no fee) and the fee bounds. */
        private String TransferRate;
        private String TransferFeeMin;
        private String TransferFeeMax;

        public String getBalance() {
            return Balance;
        }

        public long getSequence() {
            return Sequence;
        }

        public String getTransferRate() {
            return TransferRate;
        }

        public String getTransferFeeMin() {
            return TransferFeeMin;
        }

        public String getTransferFeeMax() {
            return TransferFeeMax;
        }

        @Override
        public String toString() {
            return "AccountDataBean{TransferRate=" + TransferRate + ", TransferFeeMin=" + TransferFeeMin
                    + ", TransferFeeMax=" + TransferFeeMax + "}";
        }
    }
}
