/*
 * One page of integral detail records: a list of IntegralDetailList entries with a long lastId and
 * a hasNext flag. The same long lastId field appears in IntegralDetailReq.
 */
package com.brilavia.wallet.mvp.model.integral;

import java.util.List;

public class IntegralDetailModel {

    /**
     * Null until set; the getter returns the stored list itself, so a caller's changes show up in
     * this model.
     */
    private List<IntegralDetailList> list;
    private long lastId;
    private boolean hasNext;

    public List<IntegralDetailList> getList() {
        return list;
    }

    public long getLastId() {
        return lastId;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setList(List<IntegralDetailList> list) {
        this.list = list;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    /**
     * Non-static inner class, so each entry is tied to an enclosing IntegralDetailModel; code
     * outside must write outer.new IntegralDetailList() to build one by hand.
     */
    public class IntegralDetailList {
        private int type;
        /**
         * The amount is a String here, while IntegralMainModel and IntegralPresentModel keep
         * integral as an int, so parse before comparing or adding.
         */
        private String integral;
        private String grantDate;
        private String text;

        public int getType() {
            return type;
        }

        public String getIntegral() {
            return integral;
        }

        public String getGrantDate() {
            return grantDate;
        }

        public String getText() {
            return text;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public void setGrantDate(String grantDate) {
            this.grantDate = grantDate;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
