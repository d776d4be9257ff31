package com.brilavia.wallet.home.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;

/**
 * Asks the wallet password before a secret is decrypted. type 0: to finish the trust step,
 * 1: to show the private key, 2: to show the words; the type picks the title. OK with an empty
 * field only shows a toast; otherwise the dialog closes and the listener reads getPwd().
 */
public class PayInputPwdDialog extends Dialog {
    private final Context context;
    private final int type;
    private EditText etPwd;
    private OnPopItemClickListener mOnPopItemClickListener;

    public PayInputPwdDialog(Context context, int type) {
        super(context, R.style.dialog_bottom_full);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_input_pwd);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        etPwd = findViewById(R.id.popuo_pay_input_pwd_etpwd);
        TextView tvTitle = findViewById(R.id.popup_pay_input_pwd_title);
        tvTitle.setText(type == 1 ? R.string.pwd_dialog_private_title
                : type == 2 ? R.string.pwd_dialog_word_title : R.string.pwd_dialog_trust_title);
        findViewById(R.id.layout_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.popuo_pay_input_pwd_btn).setOnClickListener(v -> {
            if (etPwd.getText().toString().length() == 0) {
                MethodUtils.showToast(context, MethodUtils.getString(R.string.wallet_toast_pwd_empty));
                return;
            }
            dismiss();
            if (mOnPopItemClickListener != null) {
                mOnPopItemClickListener.submit();
            }
        });
    }

    public PayInputPwdDialog setOnPopItemClickListener(OnPopItemClickListener onPopItemClickListener) {
        this.mOnPopItemClickListener = onPopItemClickListener;
        return this;
    }

    public String getPwd() {
        return etPwd.getText().toString();
    }

    public interface OnPopItemClickListener {
        void submit();
    }
}
