/*
 * Binds the views and clicks of LocalXPhotoFragment on top of the bindings
 * RefreshFragment_ViewBinding already makes. The constructor looks up three views in the
 * fragment's root view and stores one of them in the fragment. It routes all three clicks through
 * one debounced listener type to onViewClick. unbind later clears the same field and listeners,
 * and then hands over to the parent binding.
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

public class LocalXPhotoFragment_ViewBinding extends RefreshFragment_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private LocalXPhotoFragment target;

  /**
   * Each clicked view is kept only so unbind can remove its listener.
   */
  private View txtSelectAddressView;

  private View layoutSelectPathView;

  private View btnUploadView;

  @UiThread
  public LocalXPhotoFragment_ViewBinding(final LocalXPhotoFragment target, View source) {
    // The parent binding runs first, so the refresh parts of the fragment are bound before its own
    // views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout. The description string only
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.txt_select_address, "field 'txtSelectAddress' and method 'onViewClick'");
    target.txtSelectAddress = Utils.castView(view, R.id.txt_select_address, "field 'txtSelectAddress'", TextView.class);
    txtSelectAddressView = view;
    // All three listeners call the same onViewClick and pass the clicked view, so the fragment
    // gets one entry point for three views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // This view is bound only for its click; no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.layout_select_path, "method 'onViewClick'");
    layoutSelectPathView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "method 'onViewClick'");
    btnUploadView = view;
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
    LocalXPhotoFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSelectAddress = null;

    txtSelectAddressView.setOnClickListener(null);
    txtSelectAddressView = null;
    layoutSelectPathView.setOnClickListener(null);
    layoutSelectPathView = null;
    btnUploadView.setOnClickListener(null);
    btnUploadView = null;

    // The parent's bindings are cleared last, in the reverse order of the constructor.
    super.unbind();
  }
}
