/*
 * Binds WebPayFragment's views from its inflated layout. Text fields, the wallet layouts, the pay
 * button and the order row views are found by id, and a missing required view throws at bind time.
 * The wallet selector, the no-wallet area and the pay button share one debounced listener path
 * into the fragment's onClick, which branches on view id. unbind can run only once: it nulls every
 * bound field and detaches the three listeners this binding added.
 */
package com.brilavia.wallet.home.ui.pay;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class WebPayFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private WebPayFragment target;

  /**
   * This field and the other two View fields hold the clickable views, so unbind can detach their
   * listeners.
   */
  private View viewSelectWallet;

  private View viewNoWallet;

  private View viewPay;

  public WebPayFragment_ViewBinding(final WebPayFragment target, View source) {
    this.target = target;

    View view;
    target.txtTitlePay = Utils.findRequiredViewAsType(source, R.id.txt_title_pay, "field 'txtTitlePay'", TextView.class);
    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txt_amount, "field 'txtAmount'", TextView.class);
    target.txtUnit = Utils.findRequiredViewAsType(source, R.id.txt_unit, "field 'txtUnit'", TextView.class);
    target.txtBusiness = Utils.findRequiredViewAsType(source, R.id.txt_business, "field 'txtBusiness'", TextView.class);
    target.txtOrder = Utils.findRequiredViewAsType(source, R.id.txt_order, "field 'txtOrder'", TextView.class);
    target.txtAccount = Utils.findRequiredViewAsType(source, R.id.txt_account, "field 'txtAccount'", TextView.class);
    // The same View instance is cast into the field and given a listener, so the lookup is done
    // only once.
    view = Utils.findRequiredView(source, R.id.ll_select_wallet, "field 'llSelectWallet' and method 'onClick'");
    target.llSelectWallet = Utils.castView(view, R.id.ll_select_wallet, "field 'llSelectWallet'", LinearLayout.class);
    viewSelectWallet = view;
    // A debounced listener drops a second click that arrives before the first has been handled,
    // which keeps a double tap from opening two pickers or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtBtdName = Utils.findRequiredViewAsType(source, R.id.txt_btd_name, "field 'txtBtdName'", TextView.class);
    target.txtBtdAddress = Utils.findRequiredViewAsType(source, R.id.txt_btd_address, "field 'txtBtdAddress'", TextView.class);
    // Bound for clicks even though the fragment's handler for this id currently does nothing.
    view = Utils.findRequiredView(source, R.id.ll_no_wallet, "field 'llNoWallet' and method 'onClick'");
    target.llNoWallet = Utils.castView(view, R.id.ll_no_wallet, "field 'llNoWallet'", LinearLayout.class);
    viewNoWallet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A single debounced tap here is what opens the fragment's password dialog.
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onClick'");
    target.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", Button.class);
    viewPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These are bound as plain Views, because the fragment only changes their visibility.
    target.layout_order = Utils.findRequiredView(source, R.id.layout_order, "field 'layout_order'");
    target.line_order = Utils.findRequiredView(source, R.id.line_order, "field 'line_order'");
  }

  @Override
  public void unbind() {
    WebPayFragment target = this.target;
    // A repeated unbind throws here rather than touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitlePay = null;
    target.txtAmount = null;
    target.txtUnit = null;
    target.txtBusiness = null;
    target.txtOrder = null;
    target.txtAccount = null;
    target.llSelectWallet = null;
    target.txtBtdName = null;
    target.txtBtdAddress = null;
    target.llNoWallet = null;
    target.btnPay = null;
    target.layout_order = null;
    target.line_order = null;

    // Listeners are cleared last, after the fields, so the views no longer point back into the
    // released fragment.
    viewSelectWallet.setOnClickListener(null);
    viewSelectWallet = null;
    viewNoWallet.setOnClickListener(null);
    viewNoWallet = null;
    viewPay.setOnClickListener(null);
    viewPay = null;
  }
}
