/*
 * Builds a bottom sheet from a title and a list of items given at construction; nothing is laid
 * out until show() runs onCreate. The rows come from a BaseBottomAdapter over that list, and the
 * caller's click listener is wrapped so the sheet is dismissed first and only then told which row
 * was tapped.
 */
package com.brilavia.wallet.dialog.basebottom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Sheet at the bottom of the screen with a title, one row per item and a cancel row. Tapping a
 * row closes the sheet and then passes the row to the listener.
 */
public class BaseBottomDialog extends Dialog {

    private final String title;
    private final List<BaseBottomAdapter.Item> items;
    private final BaseQuickAdapter.OnItemClickListener listener;

    /**
     * The title may be null or empty, which hides the title row; the listener may be null, in
     * which case a row tap only closes the sheet.
     */
    public BaseBottomDialog(Activity activity, String title, List<BaseBottomAdapter.Item> items,
                            BaseQuickAdapter.OnItemClickListener listener) {
        super(activity, R.style.dialog_bottom_full);
        this.title = title;
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_bottom);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the screen width and is
        // only as tall as its rows.
        window.setLayout(-1, -2);
        setCanceledOnTouchOutside(true);

        TextView txtTitle = findViewById(R.id.txt_title);
        if (TextUtils.isEmpty(title)) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setText(title);
        }
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseBottomAdapter adapter = new BaseBottomAdapter(items);
        // The wrapper passes the inner adapter, view and position on unchanged, so position 0 is
        // the first item of the list.
        adapter.setOnItemClickListener((a, view, position) -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(a, view, position);
            }
        });
        recycler.setAdapter(adapter);
        findViewById(R.id.txt_cancel).setOnClickListener(v -> dismiss());
    }
}
