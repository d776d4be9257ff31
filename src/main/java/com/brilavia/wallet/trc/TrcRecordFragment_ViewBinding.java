/*
 * Fills the four view fields of TrcRecordFragment from the inflated layout and later clears them.
 * The constructor looks up each id with findRequiredViewAsType, which fails when a view is missing
 * or of the wrong type. unbind nulls the fields and drops the target.
 */
package com.brilavia.wallet.trc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class TrcRecordFragment_ViewBinding implements Unbinder {
    private TrcRecordFragment target;

    public TrcRecordFragment_ViewBinding(TrcRecordFragment target, View source) {
        this.target = target;

        target.mRvRecord = Utils.findRequiredViewAsType(source, R.id.rv_Record, "field 'mRvRecord'", RecyclerView.class);
        target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", ConstraintLayout.class);
        target.txt_content = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txt_content'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.img_pri_tip, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        TrcRecordFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvRecord = null;
        target.mEmpty = null;
        target.txt_content = null;
        target.imageView = null;
    }
}
