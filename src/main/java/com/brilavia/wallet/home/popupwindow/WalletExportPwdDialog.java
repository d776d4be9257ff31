/*
 * Bottom-anchored dialog that asks for a wallet password, using export wording by default or
 * import wording when built with type 1. Pressing the button with an empty field shows a toast and
 * keeps the dialog open; with any text it dismisses and calls the listener's submit(), after which
 * the caller reads the entered text through getPwd(). The listener is attached separately through
 * a chained setter, and exceptions during setup are only logged.
 */
package com.brilavia.wallet.home.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;

/**
 * 钱包导出 输入密码框
 */
public class WalletExportPwdDialog extends Dialog {
    Context context;
    private Window window;
    TextView tvTitle;
    EditText etPwd;
    TextView btnPay;
    /**
     * A value of 1 selects the import title, hint and empty-input toast; any other value keeps the
     * layout's own text and uses the export toast.
     */
    int type = 0;

    public WalletExportPwdDialog(final Context context) {
        super(context, R.style.dialog_bottom_full);
        this.context = context;
    }
    public WalletExportPwdDialog(final Context context,int type) {
        this(context);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.wallet_export_input_pwd);
            //获取当前Dialog所在的窗体
            window = this.getWindow();
            window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_animation);  //添加动画
            //设置Dialog宽高属性
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            etPwd = findViewById(R.id.popuo_pay_input_pwd_etpwd);
            btnPay = findViewById(R.id.popuo_pay_input_pwd_btn);
            tvTitle = findViewById(R.id.popup_pay_input_pwd_title);
            if (type == 1) {
                tvTitle.setText(MethodUtils.getString(R.string.input_walletimport_pwd));
                etPwd.setHint(MethodUtils.getString(R.string.input_walletimport_pwd_hint));
            }
            findViewById(R.id.layout_close).setOnClickListener(v -> {
                dismiss();
            });
            btnPay.setOnClickListener(v -> {
                if (etPwd.getText().toString().length() == 0) {
                    if (type == 1) {
                        MethodUtils.showToast(context, MethodUtils.getString(R.string.input_walletimport_pwd_hint));
                    } else {
                        MethodUtils.showToast(context, MethodUtils.getString(R.string.input_walletexport_pwd_hint));
                    }
                    return;
                }
                // Dismissing before submit() means the listener runs while the dialog is closing,
                // but the field still holds the text for getPwd().
                dismiss();
                if (mOnPopItemClickListener != null) {
                    mOnPopItemClickListener.submit();
                }
            });

        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    public void show() {
        super.show();
    }

    private OnPopItemClickListener mOnPopItemClickListener;

    /**
     * Returns this so the setter can be chained onto the constructor; without a listener a
     * non-empty entry only closes the dialog.
     */
    public WalletExportPwdDialog setOnPopItemClickListener(OnPopItemClickListener onPopItemClickListener) {
        this.mOnPopItemClickListener = onPopItemClickListener;
        return this;
    }

    /**
     * etPwd is assigned only in onCreate, so this must be called after the dialog has been shown,
     * such as from submit().
     */
    public String getPwd() {
        return etPwd.getText().toString();
    }

    public interface OnPopItemClickListener {

        void submit();
    }

}
