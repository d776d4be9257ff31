/*
 * Shows a bottom-sheet menu with create, import and cancel. The first two close the dialog and
 * then call toAddWallet or toImportWallet on the WalletFragment given at construction. Cancel only
 * closes it.
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.aldalio.global.R;

/**
 * The "+" menu of the wallet tab: create a wallet or import one, through the tab's own actions.
 */
public class WalletAddDialog extends Dialog {
    /**
     * The tab whose actions the two menu entries call, held for the dialog's lifetime.
     */
    private final WalletFragment fragment;

    public WalletAddDialog(Activity activity, WalletFragment fragment) {
        super(activity, R.style.dialog_bottom_full);
        this.fragment = fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wallet_add);
        Window window = getWindow();
        // Anchored to the bottom and stretched to full width, with height following its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.txt_create).setOnClickListener(v -> {
            // Dismissed before the fragment acts, so the sheet is already closing when the next
            // screen opens.
            dismiss();
            fragment.toAddWallet();
        });
        findViewById(R.id.txt_import).setOnClickListener(v -> {
            dismiss();
            fragment.toImportWallet();
        });
        findViewById(R.id.txt_cancel).setOnClickListener(v -> dismiss());
    }
}
