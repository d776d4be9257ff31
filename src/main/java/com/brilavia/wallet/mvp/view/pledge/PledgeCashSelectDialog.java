/*
 * Shows a bottom-docked choice dialog. onCreate inflates the layout, wires its three buttons, then
 * sizes the window to full width and content height and pins it to the bottom. Each currency
 * choice reports through the UICallBack before dismissing.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;

/**
 * 提现币种选择: reports "0" for BTD and "1" for TRC20; cancel closes without a report.
 */
public class PledgeCashSelectDialog extends Dialog {
    private Activity mActivity;
    private UICallBack callBack;

    public PledgeCashSelectDialog(Context context, UICallBack callBack) {
        super(context, R.style.ExchangeDialog);
        // The cast requires an Activity. Any other Context, such as the application context,
        // throws ClassCastException here.
        this.mActivity = (Activity) context;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pledge_cash_select);
        findViewById(R.id.cash_btd).setOnClickListener(v -> {
            // The callback runs before dismiss, so the caller gets the choice while the dialog is
            // still showing.
            callBack.handleCallBack("0");
            dismiss();
        });
        findViewById(R.id.cash_trc20).setOnClickListener(v -> {
            callBack.handleCallBack("1");
            dismiss();
        });
        findViewById(R.id.cash_cancel).setOnClickListener(v -> dismiss());
        Window window = getWindow();
        // Window sizing and gravity are applied only when the dialog has a window, and are skipped
        // otherwise.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
