/*
 * Connects CertificateManagerFragment to its layout. The constructor finds each required view in
 * source, casts it, and stores it in the fragment's fields. Three views get a
 * DebouncingOnClickListener that forwards to onViewClick. unbind reverses this, and a second
 * unbind throws.
 */
package com.brilavia.wallet.mvp.view.disk.certificate;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class CertificateManagerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and then uses that to detect a repeated call.
   */
  private CertificateManagerFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View view7f09009d;

  private View view7f0900a3;

  private View view7f090486;

  public CertificateManagerFragment_ViewBinding(final CertificateManagerFragment target,
      View source) {
    this.target = target;

    View view;
    target.txt_deposite_protocol = Utils.findRequiredViewAsType(source, R.id.txt_deposite_protocol, "field 'txt_deposite_protocol'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    // The description string names the field and method, and it appears in the error raised when
    // the view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_cloud_certificate, "field 'btn_cloud_certificate' and method 'onViewClick'");
    target.btn_cloud_certificate = Utils.castView(view, R.id.btn_cloud_certificate, "field 'btn_cloud_certificate'", Button.class);
    view7f09009d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.txt_data_info = Utils.findRequiredViewAsType(source, R.id.txt_data_info, "field 'txt_data_info'", TextView.class);
    target.image_certificate = Utils.findRequiredViewAsType(source, R.id.image_certificate, "field 'image_certificate'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_export_certificate, "field 'btn_export_certificate' and method 'onViewClick'");
    target.btn_export_certificate = Utils.castView(view, R.id.btn_export_certificate, "field 'btn_export_certificate'", Button.class);
    view7f0900a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.layout_cert_cloud_manager = Utils.findRequiredViewAsType(source, R.id.layout_cert_cloud_manager, "field 'layout_cert_cloud_manager'", ConstraintLayout.class);
    target.view_tip_1 = Utils.findRequiredView(source, R.id.view_tip_1, "field 'view_tip_1'");
    target.view_tip_2 = Utils.findRequiredView(source, R.id.view_tip_2, "field 'view_tip_2'");
    // The reset text gets only a click binding; no fragment field holds it.
    view = Utils.findRequiredView(source, R.id.txt_reset_certificate, "method 'onViewClick'");
    view7f090486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CertificateManagerFragment target = this.target;
    // A repeated unbind fails with IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_deposite_protocol = null;
    target.checkbox = null;
    target.btn_cloud_certificate = null;
    target.txt_data_info = null;
    target.image_certificate = null;
    target.btn_export_certificate = null;
    target.layout_cert_cloud_manager = null;
    target.view_tip_1 = null;
    target.view_tip_2 = null;

    // Clearing the listeners stops the views from calling into the fragment after unbind.
    view7f09009d.setOnClickListener(null);
    view7f09009d = null;
    view7f0900a3.setOnClickListener(null);
    view7f0900a3 = null;
    view7f090486.setOnClickListener(null);
    view7f090486 = null;
  }
}
