/*
 * Binds the language fragment's recycler view from the inflated layout and clears it again in
 * unbind, which may run only once because a second call finds target already null and throws
 * IllegalStateException.
 */
package com.brilavia.wallet.mvp.view.me;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class LanuageContentFragment_ViewBinding implements Unbinder {
  private LanuageContentFragment target;

  @UiThread
  public LanuageContentFragment_ViewBinding(final LanuageContentFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not a RecyclerView, and the
    // quoted text names the field in the error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanuageContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
