/*
 * Shows the dialog_wallet_word layout in the ExchangeDialog style with a transparent window
 * background; btn_ok only dismisses it.
 */
package com.brilavia.wallet.mvp.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.aldalio.global.R;

/**
 * Explains what the 12 mnemonic words are; the button closes it.
 */
public class WalletWordDialog extends Dialog {

    public WalletWordDialog(Activity activity) {
        super(activity, R.style.ExchangeDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wallet_word);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the window takes the full screen width and
        // a height fitted to its content.
        getWindow().setLayout(-1, -2);
        findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
    }
}
