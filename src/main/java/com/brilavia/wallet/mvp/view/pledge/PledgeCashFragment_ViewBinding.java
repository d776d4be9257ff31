/*
 * Binds the pledge-cash fragment's two text views and two clickable views, and undoes those
 * bindings in unbind. tool_right is both a field and a click target that calls toRecord; the cash
 * view is only a click target, which calls clickCash. unbind works once, because the nulled target
 * makes a repeat call throw.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class PledgeCashFragment_ViewBinding implements Unbinder {
  private PledgeCashFragment target;

  private View view7f0903d9;

  private View view7f0900bb;

  public PledgeCashFragment_ViewBinding(final PledgeCashFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener; castView then checks that the same view
    // is a TextView.
    view = Utils.findRequiredView(source, R.id.tool_right, "field 'tool_right' and method 'toRecord'");
    target.tool_right = Utils.castView(view, R.id.tool_right, "field 'tool_right'", TextView.class);
    view7f0903d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRecord();
      }
    });
    target.text_left = Utils.findRequiredViewAsType(source, R.id.text_left, "field 'text_left'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cash, "method 'clickCash'");
    view7f0900bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCash();
      }
    });
  }

  @Override
  public void unbind() {
    PledgeCashFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tool_right = null;
    target.text_left = null;

    // Removing the listeners drops the references that the anonymous classes hold to the fragment.
    view7f0903d9.setOnClickListener(null);
    view7f0903d9 = null;
    view7f0900bb.setOnClickListener(null);
    view7f0900bb = null;
  }
}
