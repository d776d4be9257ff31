/*
 * Binds the failure page's message and retry button. The constructor looks the views up in the
 * inflated source view, fills the fragment's field and routes the button's clicks to
 * target.onClick. unbind undoes both and can run only once.
 */
package com.brilavia.wallet.home.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

/**
 * Connects the message and the again button of WalletTransferFailedFragment.
 */
public class WalletTransferFailedFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind finds it null and throws.
   */
  private WalletTransferFailedFragment target;

  private View btnAgainView;

  public WalletTransferFailedFragment_ViewBinding(final WalletTransferFailedFragment target, View source) {
    this.target = target;

    View view;
    // Throws when R.id.content is missing or is not a TextView, naming the field in the message.
    target.wallet_transfer_failed_title = Utils.findRequiredViewAsType(source, R.id.content, "field 'wallet_transfer_failed_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_again, "method 'onClick'");
    btnAgainView = view;
    // The debouncing listener drops clicks that follow each other too quickly, so one tap gives
    // one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WalletTransferFailedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wallet_transfer_failed_title = null;

    // The listener is removed so that the button no longer reaches the fragment.
    btnAgainView.setOnClickListener(null);
    btnAgainView = null;
  }
}
