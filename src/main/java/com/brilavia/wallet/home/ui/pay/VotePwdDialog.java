/*
 * Asks for the password that confirms a vote, using the same bottom full-width sheet as the
 * transfer dialog but with its own layout. It always shows the given amount as is and a total
 * built from amount and fee by addWallet. The OK button follows the same eight-character rule.
 * Tapping OK dismisses the sheet first and then hands the typed text to the listener. Any
 * exception while setting up is logged, not rethrown.
 */
package com.brilavia.wallet.home.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;

public class VotePwdDialog extends Dialog {
    private final Context context;
    private boolean showCancel = true;
    private String cancelButtonText, okButtonText;
    /**
     * Separate from TransferPwdDialog's flag, and static, so it affects every open vote dialog;
     * when true, the back key cannot close it.
     */
    public static boolean loginError = false;
    private String amount;
    private String unit;
    private String fee;
    private final OnResultListener listener;
    private final String fromAddress;
    private final String toAddress;


    /**
     * Unlike the transfer dialog, there is no type argument, so the fee is never treated as
     * contained in the amount.
     */
    public VotePwdDialog(Context context, String amount, String fee, String fromAddress, String toAddress, String unit, OnResultListener listener) {
        super(context, R.style.dialog_bottom_full);
        // Only the close icon, the back key or OK can close the sheet, not a touch outside it.
        this.setCanceledOnTouchOutside(false);
        this.context = context;
        this.amount = amount;
        this.fee=fee;
        this.unit=unit;
        this.listener = listener;
        this.fromAddress = fromAddress;
        this.toAddress = toAddress;

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (loginError && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vote_pwd);
        try {
            final Button okView = findViewById(R.id.btn_ok);
            ImageView closeView = findViewById(R.id.iv_close);
            final EditText pwdEdit = findViewById(R.id.et_pwd);
            TextView txt_from = findViewById(R.id.txt_from);
            TextView txt_to = findViewById(R.id.txt_to);
            TextView txt_amount = findViewById(R.id.txt_amount);
            TextView txt_fee = findViewById(R.id.txt_fee);
            TextView txt_total = findViewById(R.id.txt_total);
            TextView txt_unit1 = findViewById(R.id.txt_unit_1);
            TextView txt_unit2 = findViewById(R.id.txt_unit_2);
            TextView txt_unit3 = findViewById(R.id.txt_unit_3);

            txt_from.setText(fromAddress);
            txt_to.setText(toAddress);
            txt_fee.setText(fee);
            txt_unit1.setText(unit);
            txt_unit2.setText(unit);
            txt_unit3.setText(unit);
            txt_amount.setText(amount);
            // The total is always derived by addWallet from the amount and the fee, each passed
            // through exactly as given.
            txt_total.setText(StringUtils.addWallet(amount, fee,true));







            MethodUtils.delayShowSoft(pwdEdit);
            okView.setOnClickListener(v -> {
                // Dismissal happens before submit, so the listener can safely open further UI.
                dismiss();
                if (listener != null) {
                    listener.submit(pwdEdit.getText().toString());
                }
            });

            closeView.setOnClickListener(v -> dismiss());

            pwdEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Re-evaluated on each change: a ninth character keeps OK enabled, and
                    // deleting back to seven disables it again.
                    if (s.toString().length() >= 8) {
                        okView.setEnabled(true);
                    } else {
                        okView.setEnabled(false);
                    }
                    int textLength = s.toString().length();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }
            });
            Window dialogWindow = getWindow();

            // Stretches the sheet across the screen width and docks it at the bottom, with its
            // height following the content.
            if (dialogWindow != null) {
                dialogWindow.setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        } catch (Exception e) {
            // Setup errors end here as a log line, and the dialog may show without its listeners.
            LogUtils.e(e.toString());
        }

    }

    public interface OnResultListener {

        /**
         * Receives the raw password text exactly as typed, with no trimming.
         */
        void submit(String pwd);

    }
}
