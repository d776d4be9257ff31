/*
 * Binds a PayBtrContentFragment's views from its root view. Each required view is found by id and
 * cast to its field's type, and a missing or mistyped view throws at bind time. The wallet
 * selector, pay button and create-wallet layout get debounced click listeners that all forward to
 * the fragment's single onClick, which tells them apart by view id. The binding keeps the target
 * and the three clickable views until unbind runs. unbind clears the fragment's fields and
 * detaches the listeners, and it may be called only once.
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

public class PayBtrContentFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private PayBtrContentFragment target;

  /**
   * Kept, like the other two View fields, only so unbind can remove the click listener set on this
   * view.
   */
  private View viewSelectWallet;

  private View viewPay;

  private View viewNoWalletCreate;

  public PayBtrContentFragment_ViewBinding(final PayBtrContentFragment target, View source) {
    this.target = target;

    View view;
    target.txtPayTitle = Utils.findRequiredViewAsType(source, R.id.txt_pay_title, "field 'txtPayTitle'", TextView.class);
    target.txtPayMount = Utils.findRequiredViewAsType(source, R.id.txt_pay_mount, "field 'txtPayMount'", TextView.class);
    target.txtPayBusinessValue = Utils.findRequiredViewAsType(source, R.id.txt_pay_business_value, "field 'txtPayBusinessValue'", TextView.class);
    target.txtWalletName = Utils.findRequiredViewAsType(source, R.id.txt_bitrice_wallet_name, "field 'txtWalletName'", TextView.class);
    target.txtUnit = Utils.findRequiredViewAsType(source, R.id.txt_btr_unit, "field 'txtUnit'", TextView.class);
    target.txtWalletAddress = Utils.findRequiredViewAsType(source, R.id.txt_bitrice_wallet_address, "field 'txtWalletAddress'", TextView.class);
    target.layoutNoWallet = Utils.findRequiredViewAsType(source, R.id.layout_no_wallet, "field 'layoutNoWallet'", LinearLayout.class);
    // Found once as a plain View, so the same instance is both cast into the field and given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.layout_select_wallet, "field 'layoutSelectWallet' and method 'onClick'");
    target.layoutSelectWallet = Utils.castView(view, R.id.layout_select_wallet, "field 'layoutSelectWallet'", LinearLayout.class);
    viewSelectWallet = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive before the previous one has
    // been posted back, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txt_pay_account_value = Utils.findRequiredViewAsType(source, R.id.txt_pay_account_value, "field 'txt_pay_account_value'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onClick'");
    target.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", Button.class);
    viewPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This layout has no field, only a click binding, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.layout_no_wallet_create, "method 'onClick'");
    viewNoWalletCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayBtrContentFragment target = this.target;
    // A second unbind fails fast here instead of dereferencing already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPayTitle = null;
    target.txtPayMount = null;
    target.txtPayBusinessValue = null;
    target.txtWalletName = null;
    target.txtUnit = null;
    target.txtWalletAddress = null;
    target.layoutNoWallet = null;
    target.layoutSelectWallet = null;
    target.txt_pay_account_value = null;
    target.btnPay = null;

    // Removing the listeners stops the views from holding references back to the released
    // fragment.
    viewSelectWallet.setOnClickListener(null);
    viewSelectWallet = null;
    viewPay.setOnClickListener(null);
    viewPay = null;
    viewNoWalletCreate.setOnClickListener(null);
    viewNoWalletCreate = null;
  }
}
