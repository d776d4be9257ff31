package com.brilavia.wallet.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilavia.library.base.util.LogUtils;
import com.aldalio.global.R;

/**
 * One shared progress dialog for the whole app. A new start replaces the one showing, and
 * stopProgress closes whichever is up.
 */
public class PDialogUtil {

    private static Dialog mDialog;

    public static void startProgress(Context context) {
        startProgress(context, null, true);
    }

    public static void startProgress(Context context, boolean cancelable) {
        startProgress(context, null, cancelable);
    }

    /**
     * msg is shown under the spinner when not empty. cancelable lets back close the dialog; a
     * touch outside never does. A finishing activity gets no dialog.
     */
    public static void startProgress(Context context, String msg, boolean cancelable) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        stopProgress();
        try {
            Dialog dialog = new Dialog(context, R.style.ExchangeDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txtMsg = dialog.findViewById(R.id.txt_progress_msg);
            if (TextUtils.isEmpty(msg)) {
                txtMsg.setVisibility(View.GONE);
            } else {
                txtMsg.setText(msg);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            mDialog = dialog;
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    public static boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Safe to call when nothing is showing, or after the owning activity is gone.
     */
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
