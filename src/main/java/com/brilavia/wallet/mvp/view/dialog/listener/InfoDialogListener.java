/*
 * Dialog callback pair whose confirm call hands a text value to the listener.
 */
package com.brilavia.wallet.mvp.view.dialog.listener;

public interface InfoDialogListener {

    /**
     * 确定
     * @param text
     */
    public void confirm(String text);

    /**
     * 取消
     */
    public void cancel();
}
