/*
 * Holds a single retry flag, false until set, read and written only through its getter and setter.
 */
package com.brilavia.wallet.mvp.model;

/**
 * 图片二次验证关闭原因实体
 */
public class CloseReasonImageCode {
    private boolean retry;

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }
}
