/*
 * Holds a summary: an integral total and an inoperative amount as ints, plus three IntegralTask
 * entries stored in the AD, SE and signIn fields. Each IntegralTask carries its own integral
 * value, a count, a completed count and a remark string. The class has only getters and setters,
 * and any task left unset reads back as null.
 */
package com.brilavia.wallet.event.integral;

public class IntegralMainModel {

    private int integral;
    private int inoperativeIntegral;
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
     * Declared as a non-static inner class, so each instance is tied to an enclosing
     * IntegralMainModel. Its setters store values as given, without comparing count with
     * completedCount.
     */
    public class IntegralTask {
        private int integral;
        private int count;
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
