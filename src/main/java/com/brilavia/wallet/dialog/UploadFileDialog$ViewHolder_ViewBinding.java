/*
 * Binds four required views inside the source view to the holder's onViewClick through debounced
 * click listeners, and keeps each view so that unbind can detach its listener and drop the
 * reference.
 */
package com.brilavia.wallet.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class UploadFileDialog$ViewHolder_ViewBinding implements Unbinder {
  private UploadFileDialog.ViewHolder target;

  private View view7f0901ee;

  private View view7f09024f;

  private View view7f09024d;

  private View view7f09016b;

  public UploadFileDialog$ViewHolder_ViewBinding(final UploadFileDialog.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, naming the method in its message.
    view = Utils.findRequiredView(source, R.id.layout_add_folder, "method 'onViewClick'");
    view7f0901ee = view;
    // The debouncing listener ignores a second click that arrives before the reset from the
    // earlier click has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_upload_xphoto, "method 'onViewClick'");
    view7f09024f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_upload_file, "method 'onViewClick'");
    view7f09024d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_close, "method 'onViewClick'");
    view7f09016b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners stops the views from calling back into a holder that is being
    // released.
    view7f0901ee.setOnClickListener(null);
    view7f0901ee = null;
    view7f09024f.setOnClickListener(null);
    view7f09024f = null;
    view7f09024d.setOnClickListener(null);
    view7f09024d = null;
    view7f09016b.setOnClickListener(null);
    view7f09016b = null;
  }
}
