/*
 * Shows a full-width dialog anchored to the bottom of the screen with a close button and two
 * choices, and reports the chosen one to a listener given at construction. Picking either choice
 * dismisses the dialog first and then calls btd() for the trc row or hdt() for the bep row, so the
 * callback runs while the dialog is already closing. Any exception while building the view is
 * logged and swallowed, which can leave the dialog shown without its click handlers.
 */
package com.brilavia.wallet.home.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brilavia.library.base.util.LogUtils;
import com.aldalio.global.R;

/**
 * 选择币类型界面
 */
public class ImportCoinSelectDialog extends Dialog {
    Context context;
    private Window window;
    public static final int REGISTER = 1;
    public static final int FORGET_PWD = 2;

    /**
     * The listener may be null; each click handler checks it, so with a null listener the choices
     * only close the dialog.
     */
    public ImportCoinSelectDialog(final Activity context, OnPopItemClickListener listener) {
        super(context, R.style.dialog_bottom_full);
        this.context = context;
        this.mOnPopItemClickListener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.popup_import_select);
            //获取当前Dialog所在的窗体
            window = this.getWindow();
            window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_animation);  //添加动画
            //设置Dialog宽高属性
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            findViewById(R.id.iv_close).setOnClickListener(view -> dismiss());
            //设置选择trc
            findViewById(R.id.txt_trc).setOnClickListener(view -> {
                dismiss();
                if (mOnPopItemClickListener != null) {
                    mOnPopItemClickListener.btd();
                }
            });
            //设置选择bep
            findViewById(R.id.txt_bep).setOnClickListener(view -> {
                dismiss();
                if (mOnPopItemClickListener != null) {
                    mOnPopItemClickListener.hdt();
                }
            });
            // Applies the width, height and gravity settings again through a local variable that
            // hides the field, this time guarded against a null window.
            Window window = this.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
            }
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
     * Callers implement one method per choice; neither method receives an argument, so the choice
     * is known only by which method runs.
     */
    public interface OnPopItemClickListener {

        void btd();

        void hdt();
    }

}
