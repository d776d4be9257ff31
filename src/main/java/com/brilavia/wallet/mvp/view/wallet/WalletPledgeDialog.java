/*
 * Dialog that asks for a pledge amount and a type and passes both to the caller's UICallBack as
 * strings in a JSONObject under "count" and "type". Confirm does nothing unless the amount is
 * non-empty and the type is exactly "0" or "1".
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;

import org.json.JSONObject;

/**
 * 质押弹窗
 */

public class WalletPledgeDialog extends Dialog {

    private Activity mActivity;
    private UICallBack callBack;

    EditText count;
    EditText type;

    /**
     * The context must be an Activity, since it is cast to one.
     */
    public WalletPledgeDialog(Context context,UICallBack callBack) {
        super(context, R.style.ExchangeDialog);
        this.mActivity = (Activity) context;
        this.callBack=callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pledge);
        count=findViewById(R.id.count);
        type=findViewById(R.id.type);

        findViewById(R.id.btn_no_update).setOnClickListener(v->dismiss());
        findViewById(R.id.btn_update).setOnClickListener(v-> {
            if(count.getText().toString().length()==0){
                return;
            }
            // Invalid input returns without dismissing, leaving the dialog open with no message.
            if(!type.getText().toString().equals("0")&&!type.getText().toString().equals("1")){
                return;
            }
            JSONObject params=new JSONObject();
            // An exception from building the object or from the callback is caught, and the dialog
            // still dismisses.
            try {
                params.put("count",count.getText().toString());
                params.put("type",type.getText().toString());
                callBack.handleCallBack(params);
            }catch (Exception e){

            }

            dismiss();
        });
        initWindow();
    }

    /**
     * 初始化弹窗属性
     */
    private void initWindow() {
        // Runs after setContentView and makes the window full width with content height, centred.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

}
