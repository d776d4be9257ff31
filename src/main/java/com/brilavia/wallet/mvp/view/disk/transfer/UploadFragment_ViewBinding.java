/*
 * Binds UploadFragment's header, thumbnail, status and text views from the inflated view, after
 * BaseTransferFragment_ViewBinding has bound the inherited views. The two clickable layouts get
 * debouncing listeners that call onViewClick, and both views are held in fields so unbind can
 * detach them later. Unbinding reverses this: it clears the fragment fields, removes the
 * listeners, then calls the parent unbind.
 */
package com.brilavia.wallet.mvp.view.disk.transfer;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class UploadFragment_ViewBinding extends BaseTransferFragment_ViewBinding {
  private UploadFragment target;

  private View view7f09024e;

  private View view7f090242;

  @UiThread
  public UploadFragment_ViewBinding(final UploadFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails at bind time if the layout lacks the view, so layout changes must
    // keep these ids.
    view = Utils.findRequiredView(source, R.id.layout_upload_transfer_header, "field 'layout_upload_transfer_header' and method 'onViewClick'");
    target.layout_upload_transfer_header = Utils.castView(view, R.id.layout_upload_transfer_header, "field 'layout_upload_transfer_header'", RelativeLayout.class);
    view7f09024e = view;
    // The debouncing listener drops rapid repeated taps before onViewClick runs, on top of the
    // fragment's own fast-double-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.txt_des = Utils.findRequiredViewAsType(source, R.id.txt_des, "field 'txt_des'", TextView.class);
    target.img_thumb = Utils.findRequiredViewAsType(source, R.id.img_thumb, "field 'img_thumb'", ImageView.class);
    target.image_state = Utils.findRequiredViewAsType(source, R.id.image_state, "field 'image_state'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_state, "field 'layout_state' and method 'onViewClick'");
    target.layout_state = Utils.castView(view, R.id.layout_state, "field 'layout_state'", RelativeLayout.class);
    view7f090242 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.txt_file_name = Utils.findRequiredViewAsType(source, R.id.txt_file_name, "field 'txt_file_name'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadFragment target = this.target;
    // Nulling target first makes a second unbind throw, so fields and listeners are released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_upload_transfer_header = null;
    target.txt_des = null;
    target.img_thumb = null;
    target.image_state = null;
    target.layout_state = null;
    target.txt_file_name = null;

    // The listeners hold a reference to the fragment, so they are removed from the views before
    // the view references are dropped.
    view7f09024e.setOnClickListener(null);
    view7f09024e = null;
    view7f090242.setOnClickListener(null);
    view7f090242 = null;

    super.unbind();
  }
}
