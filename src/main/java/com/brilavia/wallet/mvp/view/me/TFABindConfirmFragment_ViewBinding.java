/*
 * Binds the two-factor bind screen's secret text, QR image and code input to fields, and routes
 * the copy button to copySecret through a debouncing listener. unbind clears the three fields and
 * that listener, and it may run only once.
 */
package com.brilavia.wallet.mvp.view.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilavia.wallet.widget.inputCode.VerifyInputCodeView;
import com.aldalio.global.R;

public class TFABindConfirmFragment_ViewBinding implements Unbinder {
  private TFABindConfirmFragment target;

  /**
   * The copy button has no fragment field, so the binding holds its view here for unbind to
   * detach.
   */
  private View viewCopy;

  @UiThread
  public TFABindConfirmFragment_ViewBinding(final TFABindConfirmFragment target, View source) {
    this.target = target;

    View view;
    target.txtSecret = Utils.findRequiredViewAsType(source, R.id.txt_secret, "field 'txtSecret'", TextView.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    // The custom code input is type-checked as well. A layout that puts a different widget at this
    // id throws here, before the fragment's initView sets its listener.
    target.mVerifyCodeView = Utils.findRequiredViewAsType(source, R.id.verify_code_view, "field 'mVerifyCodeView'", VerifyInputCodeView.class);
    view = Utils.findRequiredView(source, R.id.txt_copy, "method 'copySecret'");
    viewCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copySecret();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TFABindConfirmFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSecret = null;
    target.ivQrcode = null;
    target.mVerifyCodeView = null;

    // Removing the listener keeps a late tap on the copy button from calling a fragment that is
    // already unbound.
    viewCopy.setOnClickListener(null);
    viewCopy = null;
  }
}
