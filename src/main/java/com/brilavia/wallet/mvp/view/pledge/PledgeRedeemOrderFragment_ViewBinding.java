/*
 * Fills four fields of PledgeRedeemOrderFragment from its layout and clears them again in unbind.
 * It attaches no click handling.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class PledgeRedeemOrderFragment_ViewBinding implements Unbinder {
  private PledgeRedeemOrderFragment target;

  public PledgeRedeemOrderFragment_ViewBinding(PledgeRedeemOrderFragment target, View source) {
    this.target = target;

    target.layout_include = Utils.findRequiredViewAsType(source, R.id.layout_include, "field 'layout_include'", LinearLayout.class);
    // layout_top is looked up without a type cast, so any kind of View under that id fits the
    // field.
    target.layout_top = Utils.findRequiredView(source, R.id.layout_top, "field 'layout_top'");
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
  }

  @Override
  public void unbind() {
    PledgeRedeemOrderFragment target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_include = null;
    target.layout_top = null;
    target.text1 = null;
    target.text2 = null;
  }
}
