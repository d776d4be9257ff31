/*
 * Connects LocalFileBrowserFragment to its inflated layout. The constructor fills btnUpload and
 * txtSelectAddress and sends clicks on btn_upload and layout_select_path to onViewClick through
 * ButterKnife's DebouncingOnClickListener, and unbind undoes each step. Parent bindings are made
 * first in the constructor and released last in unbind.
 */
package com.brilavia.wallet.mvp.view.disk.browser;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class LocalFileBrowserFragment_ViewBinding extends BaseFileBrowserFragment_ViewBinding {
  private LocalFileBrowserFragment target;

  private View btnUploadView;

  private View layoutSelectPathView;

  @UiThread
  public LocalFileBrowserFragment_ViewBinding(final LocalFileBrowserFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and this text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClick'");
    target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", Button.class);
    // Kept so unbind can detach the listener; layout_select_path is likewise kept only as a view
    // reference.
    btnUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.txtSelectAddress = Utils.findRequiredViewAsType(source, R.id.txt_select_address, "field 'txtSelectAddress'", TextView.class);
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
    LocalFileBrowserFragment target = this.target;
    // target is nulled just below, so a second unbind fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnUpload = null;
    target.txtSelectAddress = null;

    btnUploadView.setOnClickListener(null);
    btnUploadView = null;
    layoutSelectPathView.setOnClickListener(null);
    layoutSelectPathView = null;

    super.unbind();
  }
}
