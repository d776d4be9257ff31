/*
 * Connects ForgetFragment to its layout. The account and password EditTexts become fields, and a
 * click on done calls forget(). unbind clears the fields and the listener, and throws if called
 * again.
 */
package com.brilavia.wallet.mvp.view.user;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class ForgetFragment_ViewBinding implements Unbinder {
  private ForgetFragment target;

  /**
   * Kept only so unbind can remove the listener, which captures the fragment.
   */
  private View viewDone;

  @UiThread
  public ForgetFragment_ViewBinding(final ForgetFragment target, View source) {
    this.target = target;

    View view;
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.done, "method 'forget'");
    viewDone = view;
    // DebouncingOnClickListener ignores a repeated click delivered before the main thread moves
    // past the current one, so a double tap starts forget() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forget();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.account = null;
    target.password = null;

    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
