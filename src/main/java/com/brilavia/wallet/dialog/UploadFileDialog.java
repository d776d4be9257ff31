/*
 * Shows a bottom-anchored dialog with four tap targets and forwards each tap to an ItemListener,
 * closing the dialog first. A ViewHolder is bound in onCreate, unbound on every dismiss, and bound
 * again in onStart when the dialog is shown once more.
 */
package com.brilavia.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.aldalio.global.R;

public class UploadFileDialog extends Dialog {

    private Context context;
    private ViewHolder mViewHolder;
    /**
     * May be null; every callback checks it first.
     */
    ItemListener listener;

    public UploadFileDialog(Context context, ItemListener listener) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_file);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        dialogWindow.setLayout(-1, -2);
        try {
            setCanceledOnTouchOutside(true);
            mViewHolder = new ViewHolder(findViewById(R.id.layout_root));
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first show onCreate has already bound the holder, so this only rebinds after
        // dismiss has cleared mUnbinder.
        if (mViewHolder != null && mViewHolder.mUnbinder == null)
            mViewHolder.mUnbinder = ButterKnife.bind(mViewHolder, findViewById(R.id.layout_root));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unbinding here is what makes onStart rebind on the next show.
        if (mViewHolder != null)
            mViewHolder.onDestory();

    }

    class ViewHolder {
        Unbinder mUnbinder;

        ViewHolder(View view) {
            mUnbinder = ButterKnife.bind(this, view);
        }

        /**
         * ==============================================黄油刀注解==========================================
         */

        @OnClick({R.id.layout_add_folder, R.id.layout_upload_xphoto, R.id.layout_upload_file, R.id.image_close})
        public void onViewClick(View view) {
            // A tap that ViewClickUtil reports as a fast double click on the same id is ignored,
            // on top of the binding's own debounce.
            if (ViewClickUtil.isFastDoubleClick(view.getId())) {
                return;
            }
            // Dismissing first unbinds this holder; then the close target reports cancel, and any
            // other target passes its view to onClickView.
            dismiss();
            if (view.getId() == R.id.image_close) {
                if (listener != null) listener.onCancelView();
            } else {
                if (listener != null) listener.onClickView(view);
            }
        }

        /**
         * The null check lets repeated dismiss calls pass without a second unbind, which would
         * throw.
         */
        void onDestory() {
            if (mUnbinder != null) mUnbinder.unbind();
            mUnbinder = null;
        }
        /**
         * ==============================================黄油刀注解==========================================
         */

    }

    public interface ItemListener {
        void onCancelView();

        void onClickView(View view);
    }

}
