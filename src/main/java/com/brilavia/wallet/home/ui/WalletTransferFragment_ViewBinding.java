/*
 * Connects a WalletTransferFragment to its layout: labels, the address, remark and amount inputs
 * and the confirm button are looked up by resource id and stored in the fragment's fields. The
 * scan icon, confirm button, remark row and the address and amount rows all send clicks to the one
 * onClick handler, which has to tell them apart by view. Those five views are kept here so unbind
 * can detach their listeners. unbind may run only once.
 */
package com.brilavia.wallet.home.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class WalletTransferFragment_ViewBinding implements Unbinder {
  private WalletTransferFragment target;

  private View ivScanView;

  private View btnConfirmView;

  private View flRemarkView;

  private View llAddressView;

  private View llAmountView;

  /**
   * There is no one-argument form here, so the caller passes the root to search, such as the
   * fragment's own view.
   */
  public WalletTransferFragment_ViewBinding(final WalletTransferFragment target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field when the id is absent or the
    // view has another type, so a layout lacking any of these ids cannot be bound.
    target.txtExpectHint = Utils.findRequiredViewAsType(source, R.id.txt_expect_hint, "field 'txtExpectHint'", TextView.class);
    target.mTvUnit = Utils.findRequiredViewAsType(source, R.id.txt_unit, "field 'mTvUnit'", TextView.class);
    target.mTvUnit2 = Utils.findRequiredViewAsType(source, R.id.txt_unit_2, "field 'mTvUnit2'", TextView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    target.txtAbout = Utils.findRequiredViewAsType(source, R.id.txt_about, "field 'txtAbout'", TextView.class);
    target.mEtAddr = Utils.findRequiredViewAsType(source, R.id.et_addr, "field 'mEtAddr'", EditText.class);
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'mEtRemark'", EditText.class);
    target.mEtMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'mEtMoney'", EditText.class);
    // A view that is both a field and a click source is found once and then cast, so the same
    // instance fills the field and gets the listener.
    View view = Utils.findRequiredView(source, R.id.iv_scan, "field 'mIvScan' and method 'onClick'");
    target.mIvScan = Utils.castView(view, R.id.iv_scan, "field 'mIvScan'", ImageView.class);
    ivScanView = view;
    // DebouncingOnClickListener ignores further clicks until a runnable posted on the first click
    // has run, so a quick double tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cantransfer = Utils.findRequiredViewAsType(source, R.id.cantransfer, "field 'cantransfer'", TextView.class);
    target.tx_remark = Utils.findRequiredViewAsType(source, R.id.tx_remark, "field 'tx_remark'", TextView.class);
    // fl_remark is stored as a plain View, so any view type at that id is accepted.
    view = Utils.findRequiredView(source, R.id.fl_remark, "field 'fl_remark' and method 'onClick'");
    target.fl_remark = view;
    flRemarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The address and amount rows have no fields; only their listeners are bound.
    view = Utils.findRequiredView(source, R.id.ll_address, "method 'onClick'");
    llAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_amount, "method 'onClick'");
    llAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WalletTransferFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtExpectHint = null;
    target.mTvUnit = null;
    target.mTvUnit2 = null;
    target.mTvBalance = null;
    target.txtAbout = null;
    target.mEtAddr = null;
    target.mEtRemark = null;
    target.mEtMoney = null;
    target.mIvScan = null;
    target.mBtnConfirm = null;
    target.cantransfer = null;
    target.tx_remark = null;
    target.fl_remark = null;

    // Listeners are detached after the fields are nulled; the views are still reachable through
    // this object's own references.
    ivScanView.setOnClickListener(null);
    ivScanView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    flRemarkView.setOnClickListener(null);
    flRemarkView = null;
    llAddressView.setOnClickListener(null);
    llAddressView = null;
    llAmountView.setOnClickListener(null);
    llAmountView = null;
  }
}
