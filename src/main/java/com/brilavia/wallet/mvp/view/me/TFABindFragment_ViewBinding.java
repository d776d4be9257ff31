/*
 * Looks up the fragment's two layout views and routes clicks on both buttons to onViewClicked. It
 * must be built with the inflated root as source, and each lookup fails if its id is absent. The
 * button views are kept so unbind can detach their listeners. Unbind clears every reference, and a
 * second call throws.
 */
package com.brilavia.wallet.mvp.view.me;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class TFABindFragment_ViewBinding implements Unbinder {
  private TFABindFragment target;

  private View view7f090097;

  private View view7f0903cf;

  @UiThread
  public TFABindFragment_ViewBinding(final TFABindFragment target, View source) {
    this.target = target;

    View view;
    target.layoutClose = Utils.findRequiredView(source, R.id.layout_close, "field 'layoutClose'");
    target.layoutOpen = Utils.findRequiredView(source, R.id.layout_open, "field 'layoutOpen'");
    view = Utils.findRequiredView(source, R.id.btn_bind, "method 'onViewClicked'");
    view7f090097 = view;
    // The debouncing listener drops a rapid repeat click before it reaches the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tfa_function_unbind, "method 'onViewClicked'");
    view7f0903cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TFABindFragment target = this.target;
    // Because target is nulled just below, this check makes a repeated unbind fail loudly instead
    // of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutClose = null;
    target.layoutOpen = null;

    // Removing the listeners means the buttons no longer hold the fragment after unbinding.
    view7f090097.setOnClickListener(null);
    view7f090097 = null;
    view7f0903cf.setOnClickListener(null);
    view7f0903cf = null;
  }
}
