/*
 * Shows a single-line text-entry dialog prefilled with optional text, title and hint, and reports
 * the trimmed entry to an InfoDialogListener. The constructors differ only in which settings they
 * pass, and all reach the full constructor that stores them. onCreate then inflates the layout and
 * wires the buttons, so the EditText exists only after the first show. Confirm checks emptiness,
 * then minimum length, then maximum length, and calls confirm on success; each failed check, the
 * cancel button and the back key call cancel instead.
 */
package com.brilavia.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.view.dialog.listener.InfoDialogListener;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;

/**
 * 名字输入框
 */
public class EditInfoDialog extends Dialog {


    private InfoDialogListener listener;
    private Context context;
    private String text;
    private String title;
    private String hint;
    /**
     * Default message shown when an empty entry is rejected; the full constructor replaces it only
     * when given a non-null toast.
     */
    private String toast = MethodUtils.getString(R.string.please_input_info);
    private boolean canIsNull = false;
    private EditText mEdit_name;
    /**
     * Both limits use -1 for no limit; the checks require a value above zero, so 0 also disables
     * them.
     */
    private int maxLenght = -1;
    private int minLenght = -1;
    /**
     * A value from 1 to the text length selects that many leading characters; anything else leaves
     * the caret at the end.
     */
    private int selectPosition = 0;
    private String suffix;

    public EditInfoDialog(Context context, InfoDialogListener listener) {
        this(context, null, listener);
    }

    public EditInfoDialog(Context context, String text, InfoDialogListener listener) {
        this(context, text, null, listener);
    }

    public EditInfoDialog(Context context, String text, String title, InfoDialogListener listener) {
        this(context, text, title, null, null, listener);
    }


    public EditInfoDialog(Context context, String text, String title, String hint, String toast, InfoDialogListener listener) {
        this(context, text, title, hint, toast, listener, 0);
    }

    public EditInfoDialog(Context context, String text, String title, String hint, String toast, InfoDialogListener listener, int selectPosition) {
        this(context, text, title, hint, toast, -1, -1, false, selectPosition, listener);
    }

    /**
     * suffix is assigned after delegation because the call to this(...) must come first.
     */
    public EditInfoDialog(Context context, String text, String title, String hint, String toast, InfoDialogListener listener, int selectPosition, String suffix) {
        this(context, text, title, hint, toast, -1, -1, false, selectPosition, listener);
        this.suffix = suffix;
    }


    public EditInfoDialog(Context context, String text, String title, String hint, String toast, int maxLenght, InfoDialogListener listener) {
        this(context, text, title, hint, toast, maxLenght, false, listener);
    }

    public EditInfoDialog(Context context, String text, String title, String hint, String toast, int maxLenght, InfoDialogListener listener, int selectPosition) {
        this(context, text, title, hint, toast, -1, maxLenght, false, selectPosition, listener);
    }


    /**
     * @param context   上下文
     * @param text      内容
     * @param title     标题
     * @param hint      提示语
     * @param toast     点击确定后是否显示
     * @param maxLenght 字符长度
     */
    public EditInfoDialog(Context context, String text, String title, String hint, String toast, int maxLenght, boolean canIsNull, InfoDialogListener listener) {
        this(context, text, title, hint, toast, -1, maxLenght, canIsNull, 0, listener);
    }

    /**
     * All other constructors end here; a non-null toast here replaces the default message.
     */
    public EditInfoDialog(Context context, String text, String title, String hint, String toast, int minLenght, int maxLenght, boolean canIsNull, int selectPosition, InfoDialogListener listener) {
        super(context);
        this.context = context;
        this.text = text;
        this.listener = listener;
        this.title = title;
        this.hint = hint;
        if (toast != null) {
            this.toast = toast;
        }
        this.minLenght = minLenght;
        this.maxLenght = maxLenght;
        this.canIsNull = canIsNull;
        this.selectPosition = selectPosition;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_new);
        try {
            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width dialog that wraps
            // its content height.
            window.setLayout(-1, -2);

            setCanceledOnTouchOutside(false);
            Button btn_ok = findViewById(R.id.btn_ok);
            TextView txt_cancel = findViewById(R.id.txt_cancel);
            TextView txt_title = findViewById(R.id.txt_title);
            ImageView iv_delete = findViewById(R.id.iv_delete);

            if (!StringUtils.isEmptyOrNull(title)) {
                txt_title.setText(title);
            }
            mEdit_name = findViewById(R.id.edit_name);
            if (!StringUtils.isEmptyOrNull(text)) {
                mEdit_name.setText(text);
                // For example, text "photo.jpg" with selectPosition 5 selects "photo", while 0 or
                // 12 puts the caret after the final "g".
                if (selectPosition > 0 && selectPosition <= text.length()) {
                    mEdit_name.setSelection(0, selectPosition);
                } else {
                    mEdit_name.setSelection(text.length());
                }
            }
            if (!StringUtils.isEmptyOrNull(hint)) {
                mEdit_name.setHint(hint);
            }

            // The filter stops typing beyond the limit, while the confirm check below still
            // compares the trimmed length.
            if (maxLenght > 0)
                mEdit_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLenght)});


            btn_ok.setOnClickListener(view -> {
                MethodUtils.hideSoft(context, mEdit_name);
                // The dialog closes before validation, so a rejected entry also closes it; the
                // user sees only the toast, and the listener gets cancel.
                dismiss();
                // Trimming turns a whitespace-only entry into an empty one, so with canIsNull
                // false it is rejected like no input.
                String name = mEdit_name.getText().toString().trim();
                if (!canIsNull && TextUtils.isEmpty(name)) {
                    if (listener != null) {
                        listener.cancel();
                    }
                    MethodUtils.showToast(context, toast);
                    return;
                }
                // For example, with minLenght 3 the entry "ab" fails here, and the toast shows the
                // minimum.
                if (minLenght > 0 && name.length() < minLenght) {
                    if (listener != null) {
                        listener.cancel();
                    }
                    MethodUtils.showToast(context, MethodUtils.getString(R.string.min_lenght_, minLenght));
                    return;
                }
                if (maxLenght > 0 && name.length() > maxLenght) {
                    if (listener != null) {
                        listener.cancel();
                    }
                    MethodUtils.showToast(context, MethodUtils.getString(R.string.max_lenght_, maxLenght));
                    return;
                }

                if (listener != null) {
                    listener.confirm(name);
                }

            });

            txt_cancel.setOnClickListener(view -> {
                MethodUtils.hideSoft(context, mEdit_name);
                dismiss();
                if (listener != null) {
                    listener.cancel();
                }
            });

            iv_delete.setOnClickListener(view -> mEdit_name.setText(""));
        } catch (Exception e) {
            // A failure anywhere above is only logged, leaving later views unwired and possibly
            // mEdit_name unset.
            LogUtils.e(e.toString());
        }
    }


    @Override
    public void show() {
        // The first show runs onCreate, so mEdit_name is assigned before the delayed keyboard
        // request uses it.
        super.show();
        MethodUtils.delayShowSoft(mEdit_name);
    }

    /**
     * Has no effect before the dialog is first created; name must be non-null because its length
     * sets the caret.
     */
    public void setText(String name) {
        if (mEdit_name != null) {
            mEdit_name.setText(name);
            mEdit_name.setSelection(name.length());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports cancel, then the default key handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
