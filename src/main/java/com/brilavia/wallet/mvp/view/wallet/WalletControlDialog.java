/*
 * Shows a full-width dialog anchored to the bottom of the screen that offers actions for one
 * wallet. The type passed to the constructor decides which action rows are visible. Each row sends
 * a fixed string code to the UICallBack and then closes the dialog.
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;

public class WalletControlDialog extends Dialog {
    private Activity mActivity;
    private UICallBack callBack;
    private int type = 0;

    public WalletControlDialog(@NonNull Context context, int type, UICallBack callBack) {
        super(context, R.style.ExchangeDialog);
        // The context must be an Activity, or this cast throws.
        mActivity = (Activity) context;
        this.callBack = callBack;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_walletcontrol);
        // Rename and delete start hidden and are shown again only for type 4.
        findViewById(R.id.rename).setVisibility(View.GONE);
        findViewById(R.id.btn_del).setVisibility(View.GONE);
        if (type == 1) {
            findViewById(R.id.privateword).setVisibility(View.GONE);
        }
        if (type == 2) {
            findViewById(R.id.privateword).setVisibility(View.VISIBLE);
        }
        // Type 3 leaves only the test row and the close control among the views touched here; type
        // 4 shows rename, delete and test.
        if (type == 3) {
            findViewById(R.id.privatekey).setVisibility(View.GONE);
            findViewById(R.id.privateword).setVisibility(View.GONE);
            findViewById(R.id.btn_reord).setVisibility(View.GONE);
        }
        if (type == 4) {
            findViewById(R.id.rename).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_del).setVisibility(View.VISIBLE);
            findViewById(R.id.privatekey).setVisibility(View.GONE);
            findViewById(R.id.privateword).setVisibility(View.GONE);
            findViewById(R.id.btn_reord).setVisibility(View.GONE);
        }
        findViewById(R.id.layout_close).setOnClickListener(v -> {
            dismiss();
        });

        // Action codes are "0" rename, "1" delete, "2" private key, "3" private words, "4"
        // btn_reord and "5" test. The callback runs before the dismiss call.
        findViewById(R.id.rename).setOnClickListener(v -> {
            callBack.handleCallBack("0");
            dismiss();
        });
        findViewById(R.id.btn_del).setOnClickListener(v -> {
            callBack.handleCallBack("1");
            dismiss();
        });
        findViewById(R.id.privatekey).setOnClickListener(v -> {
            callBack.handleCallBack("2");
            dismiss();
        });
        findViewById(R.id.privateword).setOnClickListener(v -> {
            callBack.handleCallBack("3");
            dismiss();
        });
        findViewById(R.id.btn_reord).setOnClickListener(v -> {
            callBack.handleCallBack("4");
            dismiss();
        });
        findViewById(R.id.test).setOnClickListener(v -> {
            callBack.handleCallBack("5");
            dismiss();
        });
        //得到当前Dialog的Window | get the dialog's window
        Window window = getWindow();
        if (null != window) {
            //设置Dialog的宽度为全屏 | Set dialog's width : full screen
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置Dialog的显示位置为底部 | set Dialog position at bottom
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
