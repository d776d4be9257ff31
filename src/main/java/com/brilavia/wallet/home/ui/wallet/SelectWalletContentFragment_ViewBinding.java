/*
 * Binds the wallet list, its MultiStateView and the confirm button of the benefit-plan wallet
 * picker. The constructor fills the three fragment fields from the inflated source view and routes
 * the button's clicks to target.onClick. unbind clears the fields and the listener, and it may run
 * only once.
 */
package com.brilavia.wallet.home.ui.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilavia.wallet.widget.MultiStateView;
import com.aldalio.global.R;

/**
 * Connects the wallet list, its state view and the confirm button of SelectWalletContentFragment.
 */
public class SelectWalletContentFragment_ViewBinding implements Unbinder {
  private SelectWalletContentFragment target;

  /**
   * Kept only so unbind can remove the listener; the fragment reaches the same view through
   * btnWallet.
   */
  private View fragmentBenefitPlanSelectWalletBtnView;

  public SelectWalletContentFragment_ViewBinding(final SelectWalletContentFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when an id is missing or has the wrong view type, naming the
    // field in the message.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.stateview, "field 'multiStateView'", MultiStateView.class);
    // One view both fills btnWallet and carries the click listener, so the lookup message names
    // both uses.
    view = Utils.findRequiredView(source, R.id.fragment_benefit_plan_select_wallet_btn, "field 'btnWallet' and method 'onClick'");
    // castView checks that the view is a TextView and throws with the field name on a mismatch.
    target.btnWallet = Utils.castView(view, R.id.fragment_benefit_plan_select_wallet_btn, "field 'btnWallet'", TextView.class);
    fragmentBenefitPlanSelectWalletBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectWalletContentFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, fragment code that touches these fields finds them null.
    target.recycler = null;
    target.multiStateView = null;
    target.btnWallet = null;

    // Removing the listener stops clicks from reaching the fragment after unbind.
    fragmentBenefitPlanSelectWalletBtnView.setOnClickListener(null);
    fragmentBenefitPlanSelectWalletBtnView = null;
  }
}
