/*
 * Bottom dialog with search, scan and import options. Each option reports a code to the UICallBack
 * and then dismisses: "0" for search, "1" for scan, "2" for import. Close dismisses without a
 * callback. The window is set to full width and content height after the layout loads.
 */
package com.brilavia.wallet.mvp.view.node;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;

public class NodeAddDialog extends Dialog {

    private Activity mActivity;
    private UICallBack callBack;
    public NodeAddDialog(Context context, UICallBack callBack) {
        super(context, R.style.ExchangeDialog);
        // The cast requires an Activity as context, and any other Context throws here.
        mActivity = (Activity) context;
        this.callBack = callBack;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_addnode);
        findViewById(R.id.layout_close).setOnClickListener(view -> {
            dismiss();
        });
        findViewById(R.id.search).setOnClickListener(view -> {
            // The callback runs before dismiss, so the handler acts while the dialog is still
            // showing.
            callBack.handleCallBack("0");
            dismiss();

        });
        findViewById(R.id.scan).setOnClickListener(view -> {
            callBack.handleCallBack("1");

            dismiss();

        });
        findViewById(R.id.importnode).setOnClickListener(view -> {
            callBack.handleCallBack("2");

            dismiss();

        });

        // Sizing the window in onCreate, after setContentView, overrides the default dialog size
        // so the sheet spans the screen width at the bottom.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }

    }

}
