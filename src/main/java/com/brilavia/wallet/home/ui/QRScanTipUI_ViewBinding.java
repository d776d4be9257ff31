/*
 * Binds a QRScanTipUI's views by resource id into its fields and sends clicks on btn_1, txt_back
 * and btn_2 to its single onNewClick handler, which must tell them apart by the view it receives.
 * The three clicked views are also held here so that unbind can detach their listeners after
 * nulling the fields. unbind is valid exactly once per binding.
 */
package com.brilavia.wallet.home.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class QRScanTipUI_ViewBinding implements Unbinder {
  private QRScanTipUI target;

  private View btn1View;

  private View txtBackView;

  private View btn2View;

  /**
   * Searches from the window's decor view, so the target's content view must be set before this
   * binding is built.
   */
  public QRScanTipUI_ViewBinding(QRScanTipUI target) {
    this(target, target.getWindow().getDecorView());
  }

  public QRScanTipUI_ViewBinding(final QRScanTipUI target, View source) {
    this.target = target;

    target.img_1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img_1'", ImageView.class);
    target.txt_1 = Utils.findRequiredViewAsType(source, R.id.txt_1, "field 'txt_1'", TextView.class);
    target.txt_2 = Utils.findRequiredViewAsType(source, R.id.txt_2, "field 'txt_2'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.btn_1, "field 'btn_1' and method 'onNewClick'");
    target.btn_1 = Utils.castView(view, R.id.btn_1, "field 'btn_1'", Button.class);
    btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_back, "field 'txt_back' and method 'onNewClick'");
    target.txt_back = Utils.castView(view, R.id.txt_back, "field 'txt_back'", TextView.class);
    txtBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    // btn_2 has no field on the target, so this object is the only holder of its view.
    view = Utils.findRequiredView(source, R.id.btn_2, "method 'onNewClick'");
    btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QRScanTipUI target = this.target;
    // A second unbind finds target already cleared and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_1 = null;
    target.txt_1 = null;
    target.txt_2 = null;
    target.btn_1 = null;
    target.txt_back = null;
    target.txt_title = null;

    // Clearing the listeners drops their captured reference to target, so the views no longer keep
    // it reachable.
    btn1View.setOnClickListener(null);
    btn1View = null;
    txtBackView.setOnClickListener(null);
    txtBackView = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
  }
}
