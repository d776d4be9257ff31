/*
 * Binds the views of a DiskFragment layout into the fragment's fields with ButterKnife and routes
 * clicks on eleven views to the fragment's single onViewClick handler through debouncing
 * listeners. The constructor runs once per inflated view: it looks up each required view, casts it
 * where the fragment has a typed field, and keeps a reference to every clickable view. unbind
 * reverses this in a fixed order: it clears the target reference, nulls the fragment's fields and
 * detaches each stored click listener. Only then does it let the parent binding release its own
 * views.
 */
package com.brilavia.wallet.mvp.view.disk;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilavia.base.fragment.TabViewPagerFragment_ViewBinding;
import com.aldalio.global.R;

/**
 * Extends the tab pager binding, so the parent binds its views before this class and is unbound
 * after it.
 */
public class DiskFragment_ViewBinding extends TabViewPagerFragment_ViewBinding {
  /**
   * Fragment that receives the bindings; unbind sets it to null, so a second unbind call can be
   * detected and rejected.
   */
  private DiskFragment target;

  /**
   * Each clickable view is kept in its own field so that unbind can remove its listener. This
   * includes views such as the menu and gift images, which have no field on the fragment.
   */
  private View view7f09017a;

  private View view7f0900ac;

  private View view7f09009b;

  private View view7f0900aa;

  private View view7f090170;

  private View view7f09016f;

  private View view7f090488;

  private View view7f090483;

  private View view7f090499;

  private View view7f09042a;

  private View view7f09046a;

  /**
   * findRequiredView throws if an id is missing from source, so the inflated layout must contain
   * every id looked up here.
   */
  public DiskFragment_ViewBinding(final DiskFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string is only used in the error message when the view is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.image_person, "field 'icon' and method 'onViewClick'");
    target.icon = Utils.castView(view, R.id.image_person, "field 'icon'", ImageView.class);
    view7f09017a = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all such listeners,
    // so a tap arriving before the main thread re-enables them is dropped and a quick double tap
    // reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, so the single handler can branch on its id.
        target.onViewClick(p0);
      }
    });
    // Views without a click handler are looked up and cast in one step.
    target.image_red_point = Utils.findRequiredViewAsType(source, R.id.image_red_point, "field 'image_red_point'", ImageView.class);
    target.layout_search = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layout_search'", ConstraintLayout.class);
    target.id_drawer_layout = Utils.findRequiredViewAsType(source, R.id.id_drawer_layout, "field 'id_drawer_layout'", DrawerLayout.class);
    target.txt_use_space = Utils.findRequiredViewAsType(source, R.id.txt_use_space, "field 'txt_use_space'", TextView.class);
    target.txt_use_stroage = Utils.findRequiredViewAsType(source, R.id.txt_use_stroage, "field 'txt_use_stroage'", TextView.class);
    target.txt_all_stroage = Utils.findRequiredViewAsType(source, R.id.txt_all_stroage, "field 'txt_all_stroage'", TextView.class);
    target.txt_expires_time = Utils.findRequiredViewAsType(source, R.id.txt_expires_time, "field 'txt_expires_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_renewal, "field 'btn_renewal' and method 'onViewClick'");
    target.btn_renewal = Utils.castView(view, R.id.btn_renewal, "field 'btn_renewal'", Button.class);
    view7f0900ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_capacity, "field 'btn_capacity' and method 'onViewClick'");
    target.btn_capacity = Utils.castView(view, R.id.btn_capacity, "field 'btn_capacity'", Button.class);
    view7f09009b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay_stroage, "field 'btn_pay_stroage' and method 'onViewClick'");
    target.btn_pay_stroage = Utils.castView(view, R.id.btn_pay_stroage, "field 'btn_pay_stroage'", Button.class);
    view7f0900aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.txt_stroage_header = Utils.findRequiredViewAsType(source, R.id.txt_stroage_header, "field 'txt_stroage_header'", TextView.class);
    target.progress_stroage = Utils.findRequiredViewAsType(source, R.id.progress_stroage, "field 'progress_stroage'", ProgressBar.class);
    // The menu image and the text views below get click handling only; since the fragment has no
    // field for them, the stored reference is the only way for unbind to reach them.
    view = Utils.findRequiredView(source, R.id.image_menu, "method 'onViewClick'");
    view7f090170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_gift, "method 'onViewClick'");
    view7f09016f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search, "method 'onViewClick'");
    view7f090488 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_recent, "method 'onViewClick'");
    view7f090483 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_transfer, "method 'onViewClick'");
    view7f090499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_backup, "method 'onViewClick'");
    view7f09042a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_linked_data_right, "method 'onViewClick'");
    view7f09046a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Throws if called twice, because the first call nulls target.
    DiskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the view hierarchy once the fragment's
    // view is gone.
    target.icon = null;
    target.image_red_point = null;
    target.layout_search = null;
    target.id_drawer_layout = null;
    target.txt_use_space = null;
    target.txt_use_stroage = null;
    target.txt_all_stroage = null;
    target.txt_expires_time = null;
    target.btn_renewal = null;
    target.btn_capacity = null;
    target.btn_pay_stroage = null;
    target.txt_stroage_header = null;
    target.progress_stroage = null;

    // Each listener is removed before its field is cleared; clearing the field first would lose
    // the view while its listener still points at the fragment.
    view7f09017a.setOnClickListener(null);
    view7f09017a = null;
    view7f0900ac.setOnClickListener(null);
    view7f0900ac = null;
    view7f09009b.setOnClickListener(null);
    view7f09009b = null;
    view7f0900aa.setOnClickListener(null);
    view7f0900aa = null;
    view7f090170.setOnClickListener(null);
    view7f090170 = null;
    view7f09016f.setOnClickListener(null);
    view7f09016f = null;
    view7f090488.setOnClickListener(null);
    view7f090488 = null;
    view7f090483.setOnClickListener(null);
    view7f090483 = null;
    view7f090499.setOnClickListener(null);
    view7f090499 = null;
    view7f09042a.setOnClickListener(null);
    view7f09042a = null;
    view7f09046a.setOnClickListener(null);
    view7f09046a = null;

    // The parent binding is cleared last, after this class has released everything it set up.
    super.unbind();
  }
}
