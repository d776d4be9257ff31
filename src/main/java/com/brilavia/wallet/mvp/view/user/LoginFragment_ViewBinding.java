/*
 * Connects LoginFragment to its layout. account and password become EditText fields, while forget
 * and signin become click targets that call the methods of the same names. unbind reverses every
 * step and throws on a second call.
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

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View viewForget;

  private View viewSignin;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    // One local variable is reused for both click targets, so each view is saved to its own field
    // before the next lookup overwrites it.
    View view;
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forget, "method 'forget'");
    viewForget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forget();
      }
    });
    view = Utils.findRequiredView(source, R.id.signin, "method 'signin'");
    viewSignin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // The first unbind nulls target, so a repeat fails here instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.account = null;
    target.password = null;

    // Each listener captured the fragment when it was made. Removing it keeps a late click from
    // reaching a fragment whose fields are already null.
    viewForget.setOnClickListener(null);
    viewForget = null;
    viewSignin.setOnClickListener(null);
    viewSignin = null;
  }
}
