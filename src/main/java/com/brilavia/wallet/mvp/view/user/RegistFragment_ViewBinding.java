/*
 * Binds RegistFragment's views and click handlers in the ButterKnife style. The constructor looks
 * up each required view from the root, assigns the fragment's fields, and attaches debounced click
 * listeners that call clickFaceBook, googleSignIn and signup. Each clicked view is kept so unbind
 * can remove its listener. unbind clears the fields and listeners once; a second call throws
 * IllegalStateException.
 */
package com.brilavia.wallet.mvp.view.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;
import com.facebook.login.widget.LoginButton;

public class RegistFragment_ViewBinding implements Unbinder {
  private RegistFragment target;

  private View view2131296561;

  private View view2131297149;

  private View view2131297151;

  public RegistFragment_ViewBinding(final RegistFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type fails here with an exception that names the field.
    target.agreement = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'agreement'", TextView.class);
    target.signIn = Utils.findRequiredViewAsType(source, R.id.signIn, "field 'signIn'", TextView.class);
    target.faceBookBtn = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'faceBookBtn'", LoginButton.class);
    // One lookup serves both the fackbook field and its click listener.
    view = Utils.findRequiredView(source, R.id.fackbook, "field 'fackbook' and method 'clickFaceBook'");
    target.fackbook = Utils.castView(view, R.id.fackbook, "field 'fackbook'", Button.class);
    view2131296561 = view;
    // The debouncing listener drops a second click that arrives in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFaceBook();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_button, "method 'googleSignIn'");
    view2131297149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.googleSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup, "method 'signup'");
    view2131297151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signup();
      }
    });
  }

  @Override
  public void unbind() {
    RegistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call hits the exception above.
    this.target = null;

    target.agreement = null;
    target.signIn = null;
    target.faceBookBtn = null;
    target.fackbook = null;

    view2131296561.setOnClickListener(null);
    view2131296561 = null;
    view2131297149.setOnClickListener(null);
    view2131297149 = null;
    view2131297151.setOnClickListener(null);
    view2131297151 = null;
  }
}
