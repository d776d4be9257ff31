/*
 * Connects RecentFileFragment to its layout on top of the refresh bindings of
 * RefreshFragment_ViewBinding. image_show_type is both stored on the target and wired to
 * onViewClick through ButterKnife's debounced listener; unbind clears both.
 */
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

  private View imageShowTypeView;

  @UiThread
  public RecentFileFragment_ViewBinding(final RecentFileFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if image_show_type is absent from the layout; castView then checks that it is an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.image_show_type, "field 'image_show_type' and method 'onViewClick'");
    target.image_show_type = Utils.castView(view, R.id.image_show_type, "field 'image_show_type'", ImageView.class);
    imageShowTypeView = view;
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
    // Guards against unbinding twice, since target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_show_type = null;

    imageShowTypeView.setOnClickListener(null);
    imageShowTypeView = null;

    // Parent bindings are released last, after this class's own.
    super.unbind();
  }
}
