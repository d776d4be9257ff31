/*
 * Ties MyInfoFragment's three display views and four clickable rows to the layout. Display views
 * are type-checked into fields, and the rows get debouncing listeners that call toAccount,
 * toLanguage, toInvite or toAbout. The rows have no fragment fields, so the binding keeps them
 * itself. unbind uses them to clear the fields and detach the listeners, and it may run only once.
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

public class MyInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which treats null as already cleared and throws on a second call.
   */
  private MyInfoFragment target;

  /**
   * The four row fields exist only so unbind can remove the listeners set in the constructor.
   */
  private View viewLayoutAccount;

  private View viewLayoutLanguage;

  private View viewLayoutInvite;

  private View viewLayoutAbout;

  @UiThread
  public MyInfoFragment_ViewBinding(final MyInfoFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws at bind time if the id is missing or the widget type differs, with the
    // field named in the message.
    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", ImageView.class);
    target.txt_nickname = Utils.findRequiredViewAsType(source, R.id.txt_nickname, "field 'txt_nickname'", TextView.class);
    target.txt_account = Utils.findRequiredViewAsType(source, R.id.txt_account, "field 'txt_account'", TextView.class);
    // Rows are fetched untyped because only their clicks are used.
    view = Utils.findRequiredView(source, R.id.layout_account, "method 'toAccount'");
    viewLayoutAccount = view;
    // Debouncing drops rapid repeated taps, so a double tap pushes one account screen instead of
    // two stacked copies.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_language, "method 'toLanguage'");
    viewLayoutLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_invite, "method 'toInvite'");
    viewLayoutInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toInvite();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_about, "method 'toAbout'");
    viewLayoutAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAbout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields first means the fragment no longer reaches the views even before the
    // listeners are detached.
    target.iv_header = null;
    target.txt_nickname = null;
    target.txt_account = null;

    // Detaching listeners keeps a tap on a lingering row from reaching the fragment after unbind.
    viewLayoutAccount.setOnClickListener(null);
    viewLayoutAccount = null;
    viewLayoutLanguage.setOnClickListener(null);
    viewLayoutLanguage = null;
    viewLayoutInvite.setOnClickListener(null);
    viewLayoutInvite = null;
    viewLayoutAbout.setOnClickListener(null);
    viewLayoutAbout = null;
  }
}
