/*
 * Connects WalletTestFragment to its layout. The constructor looks up each required view by id
 * into the fragment's fields and wires the transfer and create buttons to the fragment's methods
 * of the same names. unbind undoes all of this, and only once.
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class WalletTestFragment_ViewBinding implements Unbinder {
  private WalletTestFragment target;

  /**
   * Button views are kept so unbind can remove their listeners after the fragment fields are
   * cleared.
   */
  private View transferView;
  private View createView;

  public WalletTestFragment_ViewBinding(final WalletTestFragment target, View source) {
    this.target = target;

    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", EditText.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", EditText.class);
    target.addr = Utils.findRequiredViewAsType(source, R.id.addr, "field 'addr'", EditText.class);
    target.success = Utils.findRequiredViewAsType(source, R.id.success, "field 'success'", TextView.class);
    target.fail = Utils.findRequiredViewAsType(source, R.id.fail, "field 'fail'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.transfer, "method 'transfer'");
    transferView = view;
    // Butter Knife's debouncing listener ignores clicks that arrive in quick succession, so a
    // double tap does not start two overlapping runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.transfer();
      }
    });
    view = Utils.findRequiredView(source, R.id.create, "method 'create'");
    createView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.create();
      }
    });
  }

  @Override
  public void unbind() {
    WalletTestFragment target = this.target;
    // Clearing target first marks the binding as used, so a second unbind throws instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.count = null;
    target.pwd = null;
    target.addr = null;
    target.success = null;
    target.fail = null;
    target.status = null;

    transferView.setOnClickListener(null);
    transferView = null;
    createView.setOnClickListener(null);
    createView = null;
  }
}
