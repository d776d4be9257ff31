/*
 * Response with two int counts, priority and other, each 0 until set. The class keeps no total and
 * does not relate the two values.
 */
package com.brilavia.wallet.mvp.model.resp.me;

public class PledgeQueueModel {
    private int priority;
    private int other;

    public int getPriority() {
        return priority;
    }

    public int getOther() {
        return other;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setOther(int other) {
        this.other = other;
    }
}
