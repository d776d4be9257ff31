/*
 * Connects MyAccountFragment's view fields and click handlers to its layout. The constructor looks
 * up each view by id, stores it in the fragment's field when there is one, and attaches a
 * debouncing click listener that calls the matching handler. Views that only carry a click are
 * kept here rather than on the fragment, so unbind can still detach every listener. unbind must
 * run exactly once on the UI thread. After it, the fragment's view fields are null and the views
 * no longer call back into it.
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

import com.aldalio.global.R;

public class MyAccountFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-cleared marker.
   */
  private MyAccountFragment target;

  /**
   * Each view field in this group remembers a view a listener was set on, so unbind can remove
   * that listener. They are kept even when the fragment has its own field for the same view.
   */
  private View viewIvHeader;

  private View viewTxtNickname;

  private View viewTxtPwdModify;

  private View viewTxtGoogleBind;

  private View viewTxtGoogleUnbind;

  private View viewTfaFunction;

  private View viewTxtBtdChange;

  private View viewTxtTrc20Change;

  private View viewBtnExit;

  private View viewTxtEmailBind;

  private View viewTxtEmailUnbind;

  private View viewTxtFacebookBind;

  private View viewTxtFacebookUnbind;

  @UiThread
  public MyAccountFragment_ViewBinding(final MyAccountFragment target, View source) {
    this.target = target;

    // Reused for each clickable view in turn: found once, cast into the fragment's field where one
    // exists, then given its listener.
    View view;
    // Display-only views are looked up and type-checked in one step. A missing id or a different
    // widget type throws at bind time, and the quoted text names the field in the message.
    target.txt_tfa = Utils.findRequiredViewAsType(source, R.id.txt_tfa, "field 'txt_tfa'", TextView.class);
    target.layout_google = Utils.findRequiredView(source, R.id.layout_google, "field 'layout_google'");
    target.layout_facebook = Utils.findRequiredView(source, R.id.layout_facebook, "field 'layout_facebook'");
    target.txt_facebook = Utils.findRequiredViewAsType(source, R.id.txt_facebook, "field 'txt_facebook'", TextView.class);
    target.txt_google = Utils.findRequiredViewAsType(source, R.id.txt_google, "field 'txt_google'", TextView.class);
    target.txt_email = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txt_email'", TextView.class);
    target.txt_btd_address = Utils.findRequiredViewAsType(source, R.id.txt_btd_address, "field 'txt_btd_address'", TextView.class);
    target.txt_trc20_address = Utils.findRequiredViewAsType(source, R.id.txt_trc20_address, "field 'txt_trc20_address'", TextView.class);
    // The view is fetched untyped first, so the same instance serves both the typed field and the
    // listener registration.
    view = Utils.findRequiredView(source, R.id.iv_header, "field 'iv_header' and method 'clickIcon'");
    target.iv_header = Utils.castView(view, R.id.iv_header, "field 'iv_header'", ImageView.class);
    viewIvHeader = view;
    // DebouncingOnClickListener drops rapid repeated taps, so a quick double tap on the avatar
    // does not call clickIcon twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_nickname, "field 'txt_nickname' and method 'clickNickName'");
    target.txt_nickname = Utils.castView(view, R.id.txt_nickname, "field 'txt_nickname'", TextView.class);
    viewTxtNickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNickName();
      }
    });
    // The password row has a handler but no fragment field, so it is found with findRequiredView
    // and never cast.
    view = Utils.findRequiredView(source, R.id.txt_pwd_modify, "method 'txt_pwd_modify'");
    viewTxtPwdModify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.txt_pwd_modify();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_google_bind, "field 'txt_google_bind' and method 'txt_google_bind'");
    target.txt_google_bind = Utils.castView(view, R.id.txt_google_bind, "field 'txt_google_bind'", TextView.class);
    viewTxtGoogleBind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.txt_google_bind();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_google_unbind, "field 'txt_google_unbind' and method 'txt_google_unbind'");
    target.txt_google_unbind = Utils.castView(view, R.id.txt_google_unbind, "field 'txt_google_unbind'", TextView.class);
    viewTxtGoogleUnbind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.txt_google_unbind();
      }
    });
    // Like the password row, the two-factor entry only needs its click, and the binding alone
    // holds the view.
    view = Utils.findRequiredView(source, R.id.tfa_function, "method 'tfa_function'");
    viewTfaFunction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tfa_function();
      }
    });
    // The address change rows are both a field and a click target, because the fragment also
    // changes their text or state.
    view = Utils.findRequiredView(source, R.id.txt_btd_change, "field 'txt_btd_change' and method 'txt_btd_change'");
    target.txt_btd_change = Utils.castView(view, R.id.txt_btd_change, "field 'txt_btd_change'", TextView.class);
    viewTxtBtdChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.txt_btd_change();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_trc20_change, "field 'txt_trc20_change' and method 'txt_trc20_change'");
    target.txt_trc20_change = Utils.castView(view, R.id.txt_trc20_change, "field 'txt_trc20_change'", TextView.class);
    viewTxtTrc20Change = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.txt_trc20_change();
      }
    });
    // The exit button has a handler but no field, as do the email bind and unbind rows below.
    view = Utils.findRequiredView(source, R.id.btn_exit, "method 'btn_exit'");
    viewBtnExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_email_bind, "method 'txt_email_bind'");
    viewTxtEmailBind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.txt_email_bind();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_email_unbind, "method 'txt_email_unbind'");
    viewTxtEmailUnbind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.txt_email_unbind();
      }
    });
    // The Facebook bind and unbind rows follow the Google pair: each is cast into a field and
    // clicks call the handler of the same name.
    view = Utils.findRequiredView(source, R.id.txt_facebook_bind, "field 'txt_facebook_bind' and method 'txt_facebook_bind'");
    target.txt_facebook_bind = Utils.castView(view, R.id.txt_facebook_bind, "field 'txt_facebook_bind'", TextView.class);
    viewTxtFacebookBind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.txt_facebook_bind();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_facebook_unbind, "field 'txt_facebook_unbind' and method 'txt_facebook_unbind'");
    target.txt_facebook_unbind = Utils.castView(view, R.id.txt_facebook_unbind, "field 'txt_facebook_unbind'", TextView.class);
    viewTxtFacebookUnbind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.txt_facebook_unbind();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets this.target be cleared before the fragment's fields are nulled, so a
    // repeated call fails on the check below instead of running again.
    MyAccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set is nulled, so the fragment holds no views once its view is
    // gone. The order of these assignments does not matter.
    target.txt_nickname = null;
    target.txt_tfa = null;
    target.iv_header = null;
    target.layout_google = null;
    target.layout_facebook = null;
    target.txt_facebook = null;
    target.txt_google = null;
    target.txt_email = null;
    target.txt_google_bind = null;
    target.txt_google_unbind = null;
    target.txt_facebook_bind = null;
    target.txt_facebook_unbind = null;
    target.txt_btd_address = null;
    target.txt_btd_change = null;
    target.txt_trc20_address = null;
    target.txt_trc20_change = null;

    // Removing each listener keeps a tap on a view that is still alive elsewhere from reaching a
    // fragment whose bindings are gone. The held reference is then dropped.
    viewIvHeader.setOnClickListener(null);
    viewIvHeader = null;
    viewTxtNickname.setOnClickListener(null);
    viewTxtNickname = null;
    viewTxtPwdModify.setOnClickListener(null);
    viewTxtPwdModify = null;
    viewTxtGoogleBind.setOnClickListener(null);
    viewTxtGoogleBind = null;
    viewTxtGoogleUnbind.setOnClickListener(null);
    viewTxtGoogleUnbind = null;
    viewTfaFunction.setOnClickListener(null);
    viewTfaFunction = null;
    viewTxtBtdChange.setOnClickListener(null);
    viewTxtBtdChange = null;
    viewTxtTrc20Change.setOnClickListener(null);
    viewTxtTrc20Change = null;
    viewBtnExit.setOnClickListener(null);
    viewBtnExit = null;
    viewTxtEmailBind.setOnClickListener(null);
    viewTxtEmailBind = null;
    viewTxtEmailUnbind.setOnClickListener(null);
    viewTxtEmailUnbind = null;
    viewTxtFacebookBind.setOnClickListener(null);
    viewTxtFacebookBind = null;
    viewTxtFacebookUnbind.setOnClickListener(null);
    viewTxtFacebookUnbind = null;
  }
}
