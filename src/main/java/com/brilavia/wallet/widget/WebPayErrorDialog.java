package com.brilavia.wallet.widget;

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
 * Tells that a payment could not be reported and shows the message (the transfer hash) so it can
 * be copied. The button closes the dialog and calls confirm; the close icon and back call cancel.
 */
public class WebPayErrorDialog extends Dialog {

    private final String message;
    private final DialogListener listener;
    private String btnText;

    public WebPayErrorDialog(Context context, String message, DialogListener listener) {
        super(context, R.style.ExchangeDialog);
        this.message = message;
        this.listener = listener;
    }

    /**
     * Must be called before show.
     */
    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_web_pay_error);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(-1, -2);
        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.txt_content)).setText(message);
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
        findViewById(R.id.iv_close).setOnClickListener(v -> cancel());
        setOnCancelListener(d -> {
            if (listener != null) {
                listener.cancel();
            }
        });
    }
}
