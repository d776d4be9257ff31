/*
 * Adds a third callback, keyDownCancel, to the confirm and cancel pair.
 */
package com.brilavia.wallet.mvp.view.dialog.listener;

public interface KeyDownDialogListener extends DialogListener {

    public void keyDownCancel();
}
