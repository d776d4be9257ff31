/*
 * Connects PhotoInfoFragment to its layout without a parent binding. The constructor fills
 * recyclerview_info and routes debounced clicks on imgBackBtn to onViewClick, and unbind clears
 * both.
 */
package com.brilavia.wallet.mvp.view.disk.browser;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class PhotoInfoFragment_ViewBinding implements Unbinder {
  private PhotoInfoFragment target;

  private View imgBackBtnView;

  @UiThread
  public PhotoInfoFragment_ViewBinding(final PhotoInfoFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerview_info = Utils.findRequiredViewAsType(source, R.id.recyclerview_info, "field 'recyclerview_info'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgBackBtn, "method 'onViewClick'");
    // imgBackBtn has no field on the target, so this reference is all unbind has to detach its
    // listener.
    imgBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoInfoFragment target = this.target;
    // A second unbind throws here because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview_info = null;

    imgBackBtnView.setOnClickListener(null);
    imgBackBtnView = null;
  }
}
