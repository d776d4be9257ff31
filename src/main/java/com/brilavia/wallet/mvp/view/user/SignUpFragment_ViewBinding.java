/*
 * Connects SignUpFragment to its layout. The four form EditTexts become fields, and a click on
 * done calls signup(). unbind clears the fields, detaches the listener and refuses a second call.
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

public class SignUpFragment_ViewBinding implements Unbinder {
  private SignUpFragment target;

  private View viewDone;

  /**
   * Runs on the main thread, as it reads and changes views.
   */
  @UiThread
  public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
    this.target = target;

    View view;
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.passwordAgain = Utils.findRequiredViewAsType(source, R.id.password_again, "field 'passwordAgain'", EditText.class);
    target.inviteCode = Utils.findRequiredViewAsType(source, R.id.invite_code, "field 'inviteCode'", EditText.class);
    // The done button gets no fragment field; it is kept in viewDone only so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.done, "method 'signup'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragment target = this.target;
    // A repeated unbind fails here, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.account = null;
    target.password = null;
    target.passwordAgain = null;
    target.inviteCode = null;

    // Removing the listener drops its reference to the fragment captured in the constructor.
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
