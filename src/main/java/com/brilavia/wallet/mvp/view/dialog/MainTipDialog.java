/*
 * Shows a full-screen notice that cannot be cancelled, with a quit button, an agree button and a
 * "don't show again" checkbox. Quit dismisses the dialog and calls WorkApp.closeApp. Agree saves
 * the checkbox state under "isShowMainTip" in WorkApp.getShare() and dismisses. All visible text
 * is set in code from string resources after the layout is inflated.
 */
package com.brilavia.wallet.mvp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

public class MainTipDialog extends Dialog {

    private Context context;
    private CheckBox checkBox;

    public MainTipDialog(Context context) {
        super(context,R.style.FullScreenBaseDialog);
    }

    public MainTipDialog(Context context, int themeResId) {
        super(context,R.style.FullScreenBaseDialog);
    }

    protected MainTipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context,R.style.FullScreenBaseDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip_know);

        // Back and outside touches do not close the dialog, so the user has to choose one of the
        // two buttons.
        setCancelable(false);

        findViewById(R.id.btn_no_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTipDialog.this.dismiss();
                WorkApp.closeApp();
            }
        });

        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkBox is assigned further down in onCreate. This works because a click can
                // only come after onCreate has finished.
                WorkApp.getShare().put("isShowMainTip", checkBox.isChecked());
                MainTipDialog.this.dismiss();
            }
        });

        checkBox = (CheckBox)findViewById(R.id.iknow);
        // Tapping anywhere in the layout_know row flips the checkbox, so the whole row acts as its
        // label.
        findViewById(R.id.layout_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        ((TextView)(findViewById(R.id.txt_title))).setText(MethodUtils.getString(R.string.main_checkknow));
        ((TextView)(findViewById(R.id.txt_content))).setText(MethodUtils.getString(R.string.main_checkknow_content));
        ((TextView)(findViewById(R.id.noshow))).setText(MethodUtils.getString(R.string.main_checkknow_noshow));
        ((TextView)(findViewById(R.id.btn_no_update))).setText(MethodUtils.getString(R.string.main_checkknow_quit));
        ((TextView)(findViewById(R.id.btn_update))).setText(MethodUtils.getString(R.string.main_checkknow_agree));


    }

}
