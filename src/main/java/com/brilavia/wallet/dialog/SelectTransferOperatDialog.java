package com.brilavia.wallet.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.aldalio.global.R;

/**
 * "More" sheet of a transfer list: retry the failed tasks, clear the failed ones or clear all.
 * The texts speak of downloads, or of uploads when built with isDownload false. A tap closes the
 * sheet and then calls the listener; the sheet can be shown again.
 */
public class SelectTransferOperatDialog extends Dialog {

    public interface OnPopItemClickListener {
        void clearFail();

        void retryFail();

        void clearAll();
    }

    private final boolean isDownload;
    private OnPopItemClickListener listener;

    public SelectTransferOperatDialog(Activity activity) {
        this(activity, true);
    }

    public SelectTransferOperatDialog(Activity activity, boolean isDownload) {
        super(activity, R.style.dialog_bottom_full);
        this.isDownload = isDownload;
    }

    public SelectTransferOperatDialog setOnPopItemClickListener(OnPopItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_transfer_operat);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        setCanceledOnTouchOutside(true);

        TextView clearFail = findViewById(R.id.txt_clear_fail);
        TextView clearAll = findViewById(R.id.txt_clear_all);
        clearFail.setText(isDownload ? R.string.coreutils_clear_fail_download : R.string.coreutils_clear_fail_upload);
        clearAll.setText(isDownload ? R.string.coreutils_clear_all_download : R.string.coreutils_clear_all_upload);

        findViewById(R.id.txt_retry_fail).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.retryFail();
        });
        clearFail.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.clearFail();
        });
        clearAll.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.clearAll();
        });
        findViewById(R.id.txt_cancel).setOnClickListener(v -> dismiss());
    }
}
