package com.brilavia.wallet.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

/**
 * Sheet for the sort order of the cloud file list. The choice is saved as "orderType" (1 newest
 * first, 2 oldest first, 3 name Z-A, 4 name A-Z, as OrderTypeUtils reads it), the current one is
 * highlighted, and the listener receives the new value after the sheet closes.
 */
public class SelectOrderTypeDialog extends Dialog {

    public interface OnPopItemClickListener {
        void onItemClick(int orderType);
    }

    private OnPopItemClickListener listener;

    public SelectOrderTypeDialog(Activity activity) {
        super(activity, R.style.dialog_bottom_full);
    }

    public SelectOrderTypeDialog setOnPopItemClickListener(OnPopItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_order_type);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        setCanceledOnTouchOutside(true);

        int current = WorkApp.getCustomShare().getInt("orderType", 1);
        int[] ids = {R.id.txt_order_time_desc, R.id.txt_order_time_asc, R.id.txt_order_name_desc, R.id.txt_order_name_asc};
        for (int i = 0; i < ids.length; i++) {
            int orderType = i + 1;
            TextView item = findViewById(ids[i]);
            if (orderType == current) {
                item.setTextColor(MethodUtils.getColor(R.color.main_red));
            }
            item.setOnClickListener(v -> select(orderType));
        }
        findViewById(R.id.txt_cancel).setOnClickListener(v -> dismiss());
    }

    private void select(int orderType) {
        WorkApp.getCustomShare().edit().putInt("orderType", orderType).apply();
        dismiss();
        if (listener != null) {
            listener.onItemClick(orderType);
        }
    }
}
