/*
 * Integral summary: the current int integral, an int inoperativeIntegral and three IntegralTask
 * entries, AD, SE and signIn, each with its own reward and progress counts. Accessors only store
 * and return fields.
 */
package com.brilavia.wallet.mvp.model.integral;

public class IntegralMainModel {

    private int integral;
    private int inoperativeIntegral;
    /**
     * Each of the three task references is null until its setter runs, so guard before reading its
     * counts.
     */
    private IntegralTask AD;
    private IntegralTask SE;
    private IntegralTask signIn;

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setInoperativeIntegral(int inoperativeIntegral) {
        this.inoperativeIntegral = inoperativeIntegral;
    }

    public void setAD(IntegralTask AD) {
        this.AD = AD;
    }

    public void setSE(IntegralTask SE) {
        this.SE = SE;
    }

    public void setSignIn(IntegralTask signIn) {
        this.signIn = signIn;
    }

    public int getIntegral() {
        return integral;
    }

    public int getInoperativeIntegral() {
        return inoperativeIntegral;
    }

    public IntegralTask getAD() {
        return AD;
    }

    public IntegralTask getSE() {
        return SE;
    }

    public IntegralTask getSignIn() {
        return signIn;
    }

    /**
     * Non-static inner class: every IntegralTask belongs to an enclosing IntegralMainModel, and
     * outside code needs outer.new IntegralTask() to make one.
     */
    public class IntegralTask {

        private int integral;
        private int count;
        /**
         * count and completedCount are stored independently; nothing here keeps completedCount at
         * or below count.
         */
        private int completedCount;
        private String remark;

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRemark() {
            return remark;
        }

        public int getIntegral() {
            return integral;
        }

        public int getCount() {
            return count;
        }

        public int getCompletedCount() {
            return completedCount;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setCompletedCount(int completedCount) {
            this.completedCount = completedCount;
        }
    }
}
