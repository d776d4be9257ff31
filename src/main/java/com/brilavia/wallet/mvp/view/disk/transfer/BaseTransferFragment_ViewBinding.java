/*
 * Binds the transfer header layout from an inflated view onto a BaseTransferFragment and later
 * clears it, layered on the refresh-fragment binding so the parent's views are bound first and
 * released last.
 */
package com.brilavia.wallet.mvp.view.disk.transfer;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.brilavia.base.recycler.RefreshFragment_ViewBinding;
import com.aldalio.global.R;

public class BaseTransferFragment_ViewBinding extends RefreshFragment_ViewBinding {
  private BaseTransferFragment target;

  @UiThread
  public BaseTransferFragment_ViewBinding(BaseTransferFragment target, View source) {
    super(target, source);

    this.target = target;

    target.layout_transfer_header = Utils.findRequiredViewAsType(source, R.id.layout_transfer_header, "field 'layout_transfer_header'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw, so each binding can be released only
    // once.
    BaseTransferFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_transfer_header = null;

    super.unbind();
  }
}
