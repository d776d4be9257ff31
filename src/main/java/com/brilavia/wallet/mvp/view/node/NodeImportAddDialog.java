/*
 * Shows a dialog where the user pastes a node transfer code and, if it starts with the expected
 * scheme, opens the web flow on the transfer page with the rest of the code as content. A cancel
 * button just dismisses it.
 */
package com.brilavia.wallet.mvp.view.node;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.brilavia.wallet.mvp.view.me.WebFlowActivity;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;

public class NodeImportAddDialog extends Dialog {
    private Activity mActivity;
    private EditText et_node;
    public NodeImportAddDialog(Context context) {
        super(context, R.style.ExchangeDialog);
        // The context must be an Activity, since it is cast here and later used to show a toast
        // and start an activity.
        mActivity = (Activity) context;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_importnode);
        findViewById(R.id.btn_no_update).setOnClickListener(v -> {
            dismiss();
        });
        et_node = (EditText)findViewById(R.id.et_node);
        findViewById(R.id.btn_update).setOnClickListener(v -> {
            String msg = et_node.getText().toString();
            // Any other prefix, an empty field included, shows a toast and leaves the dialog open
            // so the code can be corrected.
            if (!msg.startsWith("toTransfer://")) {
                MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.node_transfer_code));
                return;
            }

            String json = msg.substring(13);
            Intent intent = new Intent(mActivity, WebFlowActivity.class);
            intent.putExtra("data", "/package/index.html#/transfer-node?content=" + json);
            mActivity.startActivity(intent);
            dismiss();
        });

    }

}
