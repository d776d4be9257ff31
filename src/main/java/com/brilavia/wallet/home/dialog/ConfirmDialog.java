/*
 * Builds a centered confirm dialog. All four constructors end in the seven-argument one, which
 * only stores the values, and onCreate later fills the layout from them. Each exit reaches the
 * listener at most once: the buttons dismiss before calling it, and dismiss does not fire the
 * cancel listener, so only back goes through the OnCancelListener.
 */
package com.brilavia.wallet.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.aldalio.global.R;

/**
 * Centered message with a confirm button and, unless showCancel is false, a cancel button. Both
 * buttons close the dialog before the listener is told; back counts as cancel. Empty title or
 * button texts fall back to no title and the default OK / Cancel texts.
 */
public class ConfirmDialog extends Dialog {

    private final String title;
    private final String content;
    private final String okText;
    private final String cancelText;
    private final boolean showCancel;
    private final DialogListener listener;

    public ConfirmDialog(Context context, String title, String content, DialogListener listener) {
        this(context, title, content, null, null, true, listener);
    }

    /**
     * Here showCancel comes after the listener, unlike in the seven-argument form; passing false
     * leaves a single confirm button.
     */
    public ConfirmDialog(Context context, String title, String content, DialogListener listener, boolean showCancel) {
        this(context, title, content, null, null, showCancel, listener);
    }

    /**
     * A null or empty okText or cancelText keeps the layout's own button text.
     */
    public ConfirmDialog(Context context, String title, String content, String okText, String cancelText, DialogListener listener) {
        this(context, title, content, okText, cancelText, true, listener);
    }

    public ConfirmDialog(Context context, String title, String content, String okText, String cancelText, boolean showCancel, DialogListener listener) {
        super(context, R.style.ExchangeDialog);
        this.title = title;
        this.content = content;
        this.okText = okText;
        this.cancelText = cancelText;
        this.showCancel = showCancel;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        // A transparent window background lets the layout draw its own frame in place of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width, wrapped height.
        getWindow().setLayout(-1, -2);
        // Outside taps are ignored, so the user must choose a button or press back.
        setCanceledOnTouchOutside(false);

        TextView txtTitle = findViewById(R.id.txt_title);
        TextView txtContent = findViewById(R.id.txt_content);
        TextView btnOk = findViewById(R.id.btn_ok);
        TextView btnCancel = findViewById(R.id.btn_cancel);
        if (TextUtils.isEmpty(title)) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setText(title);
        }
        txtContent.setText(content);
        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }
        // With the cancel button hidden, back is the only way to reach listener.cancel.
        btnCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);

        btnOk.setOnClickListener(v -> {
            // Dismissing first lets the listener open another dialog without this one still
            // showing.
            dismiss();
            if (listener != null) {
                listener.confirm();
            }
        });
        btnCancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.cancel();
            }
        });
        // Back closes the dialog as a cancel, unless the caller made it not cancelable.
        setOnCancelListener(d -> {
            if (listener != null) {
                listener.cancel();
            }
        });
    }
}
