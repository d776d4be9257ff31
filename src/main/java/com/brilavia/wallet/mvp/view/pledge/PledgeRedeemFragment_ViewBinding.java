/*
 * Binds layout_include into PledgeRedeemFragment and clears it on unbind; unbind nulls target
 * first, so a second call throws.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class PledgeRedeemFragment_ViewBinding implements Unbinder {
  private PledgeRedeemFragment target;

  public PledgeRedeemFragment_ViewBinding(PledgeRedeemFragment target, View source) {
    this.target = target;

    // ButterKnife's Utils throws here if the id is missing or its view is not a LinearLayout.
    target.layout_include = Utils.findRequiredViewAsType(source, R.id.layout_include, "field 'layout_include'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PledgeRedeemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_include = null;
  }
}
