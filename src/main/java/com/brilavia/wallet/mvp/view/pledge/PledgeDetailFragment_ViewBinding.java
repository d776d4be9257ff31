/*
 * Connects PledgeDetailFragment's annotated fields to views in the inflated layout and routes taps
 * on the redeem view to clickRedeem through a debouncing listener. The constructor does every
 * lookup at once and fails if a required view is missing. unbind reverses this by clearing each
 * field and the click listener, and it may run only once.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class PledgeDetailFragment_ViewBinding implements Unbinder {
  private PledgeDetailFragment target;

  /**
   * The redeem view is kept here so that unbind can detach its click listener.
   */
  private View view7f090343;

  public PledgeDetailFragment_ViewBinding(final PledgeDetailFragment target, View source) {
    this.target = target;

    View view;
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.amout, "field 'value'", TextView.class);
    target.orderno = Utils.findRequiredViewAsType(source, R.id.orderno, "field 'orderno'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.days = Utils.findRequiredViewAsType(source, R.id.days, "field 'days'", TextView.class);
    target.layout_clude = Utils.findRequiredViewAsType(source, R.id.layout_clude, "field 'layout_clude'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.redeem, "method 'clickRedeem'");
    view7f090343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRedeem();
      }
    });
  }

  @Override
  public void unbind() {
    PledgeDetailFragment target = this.target;
    // The first unbind sets target to null, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.type = null;
    target.value = null;
    target.orderno = null;
    target.time = null;
    target.days = null;
    target.layout_clude = null;

    view7f090343.setOnClickListener(null);
    view7f090343 = null;
  }
}
