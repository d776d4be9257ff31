package com.brilavia.wallet.utils;

import android.app.Dialog;

import com.brilavia.library.base.util.LogUtils;

/**
 * Holder of the progress dialog shown while a transfer is signed and sent; stopProgress closes
 * it when one is up.
 */
public class TransferPDialogUtil {

    private static Dialog mDialog;

    public static void stopProgress() {
        if (mDialog == null) {
            return;
        }
        try {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        mDialog = null;
    }
}
