/*
 * Connects WebVoteFragment's annotated view fields to the layout's views by id. Clicks on the
 * wallet row, the no-wallet row and the pay button all go to the fragment's onClick. unbind
 * reverses all of this and works only once per binding.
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

public class WebVoteFragment_ViewBinding implements Unbinder {
  private WebVoteFragment target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners.
   */
  private View view7f09027d;

  private View view7f090278;

  private View view7f0900a9;

  public WebVoteFragment_ViewBinding(final WebVoteFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has another type.
    target.txtTitlePay = Utils.findRequiredViewAsType(source, R.id.txt_title_pay, "field 'txtTitlePay'", TextView.class);
    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txt_amount, "field 'txtAmount'", TextView.class);
    target.txtUnit = Utils.findRequiredViewAsType(source, R.id.txt_unit, "field 'txtUnit'", TextView.class);
    target.txtBusiness = Utils.findRequiredViewAsType(source, R.id.txt_business, "field 'txtBusiness'", TextView.class);
    target.txtOrder = Utils.findRequiredViewAsType(source, R.id.txt_order, "field 'txtOrder'", TextView.class);
    target.txtAccount = Utils.findRequiredViewAsType(source, R.id.txt_account, "field 'txtAccount'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_select_wallet, "field 'llSelectWallet' and method 'onClick'");
    target.llSelectWallet = Utils.castView(view, R.id.ll_select_wallet, "field 'llSelectWallet'", LinearLayout.class);
    view7f09027d = view;
    // DebouncingOnClickListener drops a click that follows right after another, so a quick double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtBtdName = Utils.findRequiredViewAsType(source, R.id.txt_btd_name, "field 'txtBtdName'", TextView.class);
    target.txtBtdAddress = Utils.findRequiredViewAsType(source, R.id.txt_btd_address, "field 'txtBtdAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_no_wallet, "field 'llNoWallet' and method 'onClick'");
    target.llNoWallet = Utils.castView(view, R.id.ll_no_wallet, "field 'llNoWallet'", LinearLayout.class);
    view7f090278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onClick'");
    target.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", Button.class);
    view7f0900a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WebVoteFragment target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are set to null so the fragment stops referencing its views.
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

    // Removing the listeners stops the views from holding the fragment through their click
    // handlers.
    view7f09027d.setOnClickListener(null);
    view7f09027d = null;
    view7f090278.setOnClickListener(null);
    view7f090278 = null;
    view7f0900a9.setOnClickListener(null);
    view7f0900a9 = null;
  }
}
