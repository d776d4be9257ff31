package com.brilavia.wallet.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.aldalio.global.R;

/**
 * Success notice with one button. The button closes the dialog and then calls confirm; closing
 * it with back calls cancel.
 */
public class SuccessDialog extends Dialog {

    private final DialogListener listener;
    private final String content;
    private final String btnText;

    /**
     * The message first, then the button text.
     */
    public SuccessDialog(Context context, DialogListener listener, String content, String btnText) {
        super(context, R.style.ExchangeDialog);
        this.listener = listener;
        this.content = content;
        this.btnText = btnText;
    }

    /**
     * The button text first, then the message; cancelable false keeps the dialog up until the
     * button is pressed.
     */
    public SuccessDialog(Context context, DialogListener listener, String btnText, String content, boolean cancelable) {
        this(context, listener, content, btnText);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_success);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(-1, -2);
        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.txt_content)).setText(content);
        TextView btnOk = findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(btnText)) {
            btnOk.setText(btnText);
        }
        btnOk.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.confirm();
            }
        });
        setOnCancelListener(d -> {
            if (listener != null) {
                listener.cancel();
            }
        });
    }
}
