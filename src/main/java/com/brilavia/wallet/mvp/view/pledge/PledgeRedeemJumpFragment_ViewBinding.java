/*
 * Connects PledgeRedeemJumpFragment to its layout. The constructor fills four TextView fields from
 * the source view and sends clicks on summit to target.summit(). unbind undoes both and may run
 * only once.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class PledgeRedeemJumpFragment_ViewBinding implements Unbinder {
  private PledgeRedeemJumpFragment target;

  /**
   * Kept only so unbind can detach the click listener, which holds a reference to the fragment.
   */
  private View summitView;

  public PledgeRedeemJumpFragment_ViewBinding(final PledgeRedeemJumpFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // TextView, so a layout mismatch fails at bind time rather than on first use.
    target.feeright = Utils.findRequiredViewAsType(source, R.id.feeright, "field 'feeright'", TextView.class);
    target.feeleft = Utils.findRequiredViewAsType(source, R.id.feeleft, "field 'feeleft'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    target.fee = Utils.findRequiredViewAsType(source, R.id.fee, "field 'fee'", TextView.class);
    view = Utils.findRequiredView(source, R.id.summit, "method 'summit'");
    summitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.summit();
      }
    });
  }

  @Override
  public void unbind() {
    PledgeRedeemJumpFragment target = this.target;
    // A second call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feeright = null;
    target.feeleft = null;
    target.value = null;
    target.fee = null;

    summitView.setOnClickListener(null);
    summitView = null;
  }
}
