/*
 * Shows a full-width sheet, anchored to the bottom of the screen, that confirms a transfer. It
 * lists the sender, recipient, amount, fee and total in one unit and asks for the payment
 * password. The shown amount and total are derived from the given amount and fee according to
 * type. The OK button is enabled only while at least eight characters are typed. Tapping OK
 * dismisses the sheet and then passes the typed text to the OnResultListener. Any exception while
 * building the views is only logged.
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

public class TransferPwdDialog extends Dialog {
    private final Context context;
    private boolean showCancel = true;
    private String cancelButtonText, okButtonText;
    /**
     * Shared by every instance; while it is true, the back key is consumed, so the sheet cannot be
     * closed that way.
     */
    public static boolean loginError = false;
    private String amount;
    private String unit;
    private String fee;
    /**
     * Chooses how the fee is applied: 0 means the fee comes on top of the amount, any other value
     * means the amount already contains it.
     */
    private int type;
    private final OnResultListener listener;
    private final String fromAddress;
    private final String toAddress;


    public TransferPwdDialog(Context context, String amount, String fee, String fromAddress, String toAddress, String unit,int type, OnResultListener listener) {
        super(context, R.style.dialog_bottom_full);
        // Touches outside the sheet do not close it, leaving the close icon, the back key or OK as
        // the ways out.
        this.setCanceledOnTouchOutside(false);
        this.context = context;
        this.amount = amount;
        this.fee=fee;
        this.unit=unit;
        this.type=type;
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
        setContentView(R.layout.dialog_transfer_pwd);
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
            // With type 0, the amount is shown as given and the total is built from amount and fee
            // by addWallet. With any other type, the total is the given amount and the shown
            // amount comes from subtractWallet.
            if(type==0){
                txt_amount.setText(amount);
                txt_total.setText(StringUtils.addWallet(amount, fee,true));
            }else{
                txt_amount.setText(StringUtils.subtractWallet(amount, fee,true));
                txt_total.setText(amount);
            }



            MethodUtils.delayShowSoft(pwdEdit);
            okView.setOnClickListener(v -> {
                // The sheet is dismissed before the listener runs; the password is still read from
                // the EditText reference held by this lambda.
                dismiss();
                if (listener != null) {
                    listener.submit(pwdEdit.getText().toString());
                }
            });

            closeView.setOnClickListener(v -> dismiss());

            pwdEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every edit, deletions included. For example, seven characters keep
                    // OK disabled, and typing an eighth enables it.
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

            if (dialogWindow != null) {
                // Makes the window full width, wraps its height and pins it to the bottom; this is
                // done after setContentView, so it applies to the inflated layout.
                dialogWindow.setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        } catch (Exception e) {
            // A missing view or a failing helper only produces a log entry; the dialog still
            // shows, possibly with some handlers never attached.
            LogUtils.e(e.toString());
        }

    }

    public interface OnResultListener {

        /**
         * Called once per OK tap with the raw text of the password field, after the sheet has been
         * dismissed.
         */
        void submit(String pwd);

    }
}
