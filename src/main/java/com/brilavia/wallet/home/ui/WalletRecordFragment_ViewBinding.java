/*
 * Looks up WalletRecordFragment's record list, empty-state layout, content text and tip image in
 * the given view and assigns them to the fragment's fields. unbind nulls those fields again so the
 * fragment stops referencing the views.
 */
package com.brilavia.wallet.home.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class WalletRecordFragment_ViewBinding implements Unbinder {
  private WalletRecordFragment target;

  public WalletRecordFragment_ViewBinding(WalletRecordFragment target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field when the id is missing or the
    // view has another type.
    target.mRvRecord = Utils.findRequiredViewAsType(source, R.id.rv_Record, "field 'mRvRecord'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", ConstraintLayout.class);
    target.txt_content = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txt_content'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_pri_tip, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    WalletRecordFragment target = this.target;
    // unbind may run only once; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvRecord = null;
    target.mEmpty = null;
    target.txt_content = null;
    target.imageView = null;
  }
}
