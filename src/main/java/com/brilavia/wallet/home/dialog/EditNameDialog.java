/*
 * Keeps the title, hint and empty-text tip in fields, so they can be set before show(); onCreate
 * applies them, and the setters also update the views once they exist. The OK handler reads and
 * trims the field, checks the tip rule, hides the keyboard, and dismisses the dialog before
 * passing the text on, so the listener runs with the dialog already closed.
 */
package com.brilavia.wallet.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;

/**
 * One-line input with a title: a wallet name, or (after setPassword) a password. OK closes the
 * dialog and hands the trimmed text to the listener; with a not-empty tip set, empty text only
 * shows that tip. Cancel closes without calling the listener.
 */
public class EditNameDialog extends Dialog {

    public interface OnEditListener {
        void confirm(String text);
    }

    private final Context context;
    /**
     * The starting text; when it is not empty, it fills the field with the cursor placed at its
     * end.
     */
    private final String text;
    private final OnEditListener listener;
    private String title;
    private String hint;
    private String notEmptyTip;
    /**
     * Null until onCreate runs, which is why the setters check it.
     */
    private EditText mEditName;
    private TextView mTxtTitle;

    public EditNameDialog(Context context, String text, OnEditListener listener) {
        super(context, R.style.ExchangeDialog);
        this.context = context;
        this.text = text;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_new);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(-1, -2);
        setCanceledOnTouchOutside(false);
        mTxtTitle = findViewById(R.id.txt_title);
        mEditName = findViewById(R.id.edit_name);
        Button btnOk = findViewById(R.id.btn_ok);
        TextView txtCancel = findViewById(R.id.txt_cancel);
        ImageView ivDelete = findViewById(R.id.iv_delete);
        // An empty title keeps the layout's default title text.
        if (!TextUtils.isEmpty(title)) {
            mTxtTitle.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            mEditName.setHint(hint);
        }
        if (!TextUtils.isEmpty(text)) {
            mEditName.setText(text);
            mEditName.setSelection(text.length());
        }
        btnOk.setOnClickListener(v -> {
            String name = mEditName.getText().toString().trim();
            // With no tip set, empty input is accepted and the listener gets an empty string.
            // Input made only of spaces also trims to empty.
            if (notEmptyTip != null && TextUtils.isEmpty(name)) {
                MethodUtils.showToast(context, notEmptyTip);
                return;
            }
            MethodUtils.hideSoft(context, mEditName);
            dismiss();
            if (listener != null) {
                listener.confirm(name);
            }
        });
        // Cancel does not call the listener, and back also closes the dialog without calling it.
        txtCancel.setOnClickListener(v -> {
            MethodUtils.hideSoft(context, mEditName);
            dismiss();
        });
        // Clears the field but leaves the dialog open.
        ivDelete.setOnClickListener(v -> mEditName.setText(""));
    }

    public void setMyTitle(String title) {
        this.title = title;
        if (mTxtTitle != null) {
            mTxtTitle.setText(title);
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        if (mEditName != null) {
            mEditName.setHint(hint);
        }
    }

    public void setNotEmptyTip(String notEmptyTip) {
        this.notEmptyTip = notEmptyTip;
    }

    /**
     * Hides the typed text; call after show().
     */
    public void setPassword() {
        // Before show() the field is null and this call does nothing. After show(), the field is
        // emptied and its input is masked.
        if (mEditName != null) {
            mEditName.setText("");
            mEditName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
