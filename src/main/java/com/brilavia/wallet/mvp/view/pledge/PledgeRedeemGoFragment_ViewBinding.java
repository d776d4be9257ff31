/*
 * Connects a PledgeRedeemGoFragment to its layout. The constructor looks up eight text and
 * checkbox views plus the summit and update buttons and stores them in the fragment's fields. It
 * also attaches click listeners that forward taps on summit, update and layout_address to
 * summit(), clickUpdate() and clickAddress(). The three clicked views are kept here so unbind()
 * can detach their listeners. unbind() may run only once, because it clears the target and throws
 * on a second call.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class PledgeRedeemGoFragment_ViewBinding implements Unbinder {
  private PledgeRedeemGoFragment target;

  private View summitView;

  private View updateView;

  private View layoutAddressView;

  /**
   * Every lookup is required: Utils throws if an id is missing from source or the view has the
   * wrong type, so the layout must contain every id used here.
   */
  public PledgeRedeemGoFragment_ViewBinding(final PledgeRedeemGoFragment target, View source) {
    this.target = target;

    target.day1 = Utils.findRequiredViewAsType(source, R.id.day1, "field 'day1'", TextView.class);
    target.day2 = Utils.findRequiredViewAsType(source, R.id.day2, "field 'day2'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.feetitle = Utils.findRequiredViewAsType(source, R.id.feetitle, "field 'feetitle'", TextView.class);
    target.fee = Utils.findRequiredViewAsType(source, R.id.fee, "field 'fee'", TextView.class);
    View view;
    // summit is both a field and a click target. The view is fetched once as a plain View, cast
    // for the field, and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.summit, "field 'summit' and method 'summit'");
    target.summit = Utils.castView(view, R.id.summit, "field 'summit'", Button.class);
    summitView = view;
    // DebouncingOnClickListener filters rapid repeat taps, so a double tap normally triggers
    // summit() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.summit();
      }
    });
    view = Utils.findRequiredView(source, R.id.update, "field 'update' and method 'clickUpdate'");
    target.update = Utils.castView(view, R.id.update, "field 'update'", Button.class);
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUpdate();
      }
    });
    // layout_address is bound only for its click; the fragment gets no field for it.
    view = Utils.findRequiredView(source, R.id.layout_address, "method 'clickAddress'");
    layoutAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddress();
      }
    });
  }

  @Override
  public void unbind() {
    PledgeRedeemGoFragment target = this.target;
    // A null target means unbind() already ran, so a second call fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.day1 = null;
    target.day2 = null;
    target.value = null;
    target.type = null;
    target.checkBox = null;
    target.address = null;
    target.feetitle = null;
    target.fee = null;
    target.summit = null;
    target.update = null;

    // The listeners capture the fragment, so removing them stops these views from holding it.
    summitView.setOnClickListener(null);
    summitView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    layoutAddressView.setOnClickListener(null);
    layoutAddressView = null;
  }
}
