/*
 * Binds the three password fields and the done button of ChangePwdFragment. The constructor fills
 * the fields and sets a debounced click that calls done. unbind nulls the fields and removes the
 * listener; a second unbind throws.
 */
package com.brilavia.wallet.mvp.view.me;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

/**
 * This binding has no parent binding to chain to.
 */
public class ChangePwdFragment_ViewBinding implements Unbinder {
  private ChangePwdFragment target;

  private View viewDone;

  @UiThread
  public ChangePwdFragment_ViewBinding(final ChangePwdFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not an EditText.
    target.oldPassword = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'oldPassword'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.passwordAgain = Utils.findRequiredViewAsType(source, R.id.password_again, "field 'passwordAgain'", EditText.class);
    // The done view is kept only so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.done, "method 'done'");
    viewDone = view;
    // The debouncing listener keeps a quick double tap from running done twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePwdFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPassword = null;
    target.password = null;
    target.passwordAgain = null;

    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
