/*
 * Binds TFAInputFragment's code input to a field and forwards taps on the tfa_service view to
 * onViewClicked. unbind clears both, and a second call throws because target is already null.
 */
package com.brilavia.wallet.mvp.view.me;

import android.view.View;
import com.brilavia.wallet.widget.inputCode.VerifyInputCodeView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class TFAInputFragment_ViewBinding implements Unbinder {
  private TFAInputFragment target;

  /**
   * Held only so unbind can remove the listener, and null afterwards.
   */
  private View viewTfaService;

  @UiThread
  public TFAInputFragment_ViewBinding(final TFAInputFragment target, View source) {
    this.target = target;

    View view;
    target.mVerifyCodeView = Utils.findRequiredViewAsType(source, R.id.verify_code_view, "field 'mVerifyCodeView'", VerifyInputCodeView.class);
    view = Utils.findRequiredView(source, R.id.tfa_service, "method 'onViewClicked'");
    viewTfaService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers in this package, this one receives the clicked view as its
        // argument.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TFAInputFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVerifyCodeView = null;

    viewTfaService.setOnClickListener(null);
    viewTfaService = null;
  }
}
