/*
 * Binds FilesFragment's view-type, order and add controls, plus a view with id "view", and sends
 * every click through a debouncing listener to the fragment's single onViewClick handler. The
 * constructor calls the parent binding first. It then looks up each required view, stores three of
 * them on the fragment and keeps every clicked view so unbind can detach its listener. unbind
 * clears the fragment fields and the listeners before delegating to the parent, and it may run
 * only once.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilavia.base.recycler.RefreshFragment_ViewBinding;
import com.aldalio.global.R;

public class FilesFragment_ViewBinding extends RefreshFragment_ViewBinding {
  private FilesFragment target;

  private View imageShowTypeView;

  private View txtOrderView;

  /**
   * Holds the clicked add view for unbind; it shares its name with the fragment field but is the
   * binding's own reference.
   */
  private View image_add;

  private View viewView;

  public FilesFragment_ViewBinding(final FilesFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.image_show_type, "field 'image_show_type' and method 'onViewClick'");
    target.image_show_type = Utils.castView(view, R.id.image_show_type, "field 'image_show_type'", ImageView.class);
    this.imageShowTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_order, "field 'txt_order' and method 'onViewClick'");
    target.txt_order = Utils.castView(view, R.id.txt_order, "field 'txt_order'", TextView.class);
    this.txtOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_add, "field 'image_add' and method 'onViewClick'");
    target.image_add = Utils.castView(view, R.id.image_add, "field 'image_add'", ImageView.class);
    this.image_add = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // This view is bound for clicks only, so no fragment field is set and unbind has no field to
    // clear for it.
    view = Utils.findRequiredView(source, R.id.view, "method 'onViewClick'");
    this.viewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FilesFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_show_type = null;
    target.txt_order = null;
    target.image_add = null;

    this.imageShowTypeView.setOnClickListener(null);
    this.imageShowTypeView = null;
    this.txtOrderView.setOnClickListener(null);
    this.txtOrderView = null;
    this.image_add.setOnClickListener(null);
    this.image_add = null;
    this.viewView.setOnClickListener(null);
    this.viewView = null;

    // The parent unbind runs last, after this class has released its own views.
    super.unbind();
  }
}
