/*
 * Takes the address and the key as plain strings at construction and only displays them. The one
 * action copies the key text to the system clipboard.
 */
package com.brilavia.wallet.home.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;

/**
 * Shows a wallet's address and its decrypted private key; the copy button puts the key on the
 * clipboard.
 */
public class PrivateKeyDialog extends Dialog {
    /**
     * Kept to reach the clipboard service and to show the copied toast.
     */
    private final Context context;
    private final String address;
    private final String privateKey;

    public PrivateKeyDialog(Context context, String address, String privateKey) {
        super(context, R.style.ExchangeDialog);
        this.context = context;
        this.address = address;
        this.privateKey = privateKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_private_key);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(-1, -2);
        ((TextView) findViewById(R.id.txt_address)).setText(address);
        ((TextView) findViewById(R.id.txt_private)).setText(privateKey);
        // Each tap replaces the clipboard content with the key text and shows a toast, and the
        // dialog stays open.
        findViewById(R.id.btn_copy).setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(privateKey);
            MethodUtils.showToast(context, MethodUtils.getString(R.string.wallet_private_copied));
        });
        // The dialog closes by this icon or by back, and nothing is returned to the caller.
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }
}
