/*
 * Connects LocalFileOtherFragment to its layout on top of RefreshFragment_ViewBinding.
 * txt_select_address becomes the txtSelectAddress field. Clicks on it, on btn_upload and on
 * layout_select_path all go to onViewClick through debounced listeners, and the clicked view tells
 * them apart. unbind clears the field, then all three listeners, then the parent's bindings.
 */
package com.brilavia.wallet.mvp.view.disk.local;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;
import com.brilavia.base.recycler.RefreshFragment_ViewBinding;

public class LocalFileOtherFragment_ViewBinding extends RefreshFragment_ViewBinding {
  private LocalFileOtherFragment target;

  private View txtSelectAddressView;

  private View btnUploadView;

  private View layoutSelectPathView;

  @UiThread
  public LocalFileOtherFragment_ViewBinding(final LocalFileOtherFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if txt_select_address is missing; castView then requires a TextView.
    view = Utils.findRequiredView(source, R.id.txt_select_address, "field 'txtSelectAddress' and method 'onViewClick'");
    target.txtSelectAddress = Utils.castView(view, R.id.txt_select_address, "field 'txtSelectAddress'", TextView.class);
    txtSelectAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // btn_upload and layout_select_path have no target fields; the view references kept here are
    // what unbind uses to detach their listeners.
    view = Utils.findRequiredView(source, R.id.btn_upload, "method 'onViewClick'");
    btnUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_select_path, "method 'onViewClick'");
    layoutSelectPathView = view;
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
    LocalFileOtherFragment target = this.target;
    // Throws on a second unbind, since target is nulled right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSelectAddress = null;

    txtSelectAddressView.setOnClickListener(null);
    txtSelectAddressView = null;
    btnUploadView.setOnClickListener(null);
    btnUploadView = null;
    layoutSelectPathView.setOnClickListener(null);
    layoutSelectPathView = null;

    super.unbind();
  }
}
