/*
 * Holds one page of detail entries plus paging data, lastId and hasNext, which a caller can read
 * to decide whether to ask for more and from where. Each IntegralDetailList entry keeps its amount
 * and date as strings, along with a text and an int type. The class has plain getters and setters
 * only; nothing here validates or copies the list.
 */
package com.brilavia.wallet.event.integral;

import java.util.List;

public class IntegralDetailModel {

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
     * Declared as a non-static inner class, so creating one in Java code needs an enclosing
     * IntegralDetailModel instance.
     */
    public class IntegralDetailList {

        private String integral;
        private String grantDate;
        private String text;
        private int type;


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
