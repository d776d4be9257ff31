/*
 * Callback pair a dialog calls when the user confirms or cancels it.
 */
package com.brilavia.wallet.mvp.view.dialog.listener;

public interface DialogListener {

    public void confirm();
    public void cancel();
}
