/*
 * Connects SelectDirFragment to its layout on top of RefreshFragment_ViewBinding. btn_ok is stored
 * as btnOk, and its debounced clicks go to onViewClick. unbind clears the field and the listener
 * before the parent's bindings.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;
import com.brilavia.base.recycler.RefreshFragment_ViewBinding;

public class SelectDirFragment_ViewBinding extends RefreshFragment_ViewBinding {
  private SelectDirFragment target;

  private View btnOkView;

  @UiThread
  public SelectDirFragment_ViewBinding(final SelectDirFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if btn_ok is missing from the layout; castView then requires a Button.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClick'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDirFragment target = this.target;
    // A second unbind throws here, as target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOk = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;

    super.unbind();
  }
}
