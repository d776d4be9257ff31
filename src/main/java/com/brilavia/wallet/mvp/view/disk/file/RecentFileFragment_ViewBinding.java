package com.brilavia.wallet.mvp.view.disk.file;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;
import com.brilavia.base.recycler.RefreshFragment_ViewBinding;

public class RecentFileFragment_ViewBinding extends RefreshFragment_ViewBinding {
  private RecentFileFragment target;

  private View tvMaskOrderView;

  @UiThread
  public RecentFileFragment_ViewBinding(final RecentFileFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.image_show_type = Utils.findRequiredViewAsType(source, R.id.image_show_type, "field 'image_show_type'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_mask_order, "method 'onViewClick'");
    tvMaskOrderView = view;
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
    RecentFileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_show_type = null;

    tvMaskOrderView.setOnClickListener(null);
    tvMaskOrderView = null;

    super.unbind();
  }
}
