/*
 * Connects WalletTransferSuccessFragment's back button to its onClick handler. It binds no fields,
 * so unbind only checks that it runs once and detaches that listener.
 */
package com.brilavia.wallet.home.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class WalletTransferSuccessFragment_ViewBinding implements Unbinder {
  private WalletTransferSuccessFragment target;

  private View btnBackView;

  public WalletTransferSuccessFragment_ViewBinding(final WalletTransferSuccessFragment target,
      View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target field is cleared directly without a local copy, since nothing on the target needs
    // nulling afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
