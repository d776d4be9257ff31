/*
 * Connects SearchFragment to its layout on top of RefreshFragment_ViewBinding. iv_delete and
 * et_text become target fields. Clicks on iv_delete and image_back both go to the single
 * onViewClick, which receives the clicked view to tell them apart.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;
import com.brilavia.base.recycler.RefreshFragment_ViewBinding;

public class SearchFragment_ViewBinding extends RefreshFragment_ViewBinding {
  private SearchFragment target;

  private View ivDeleteView;

  private View imageBackView;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with this description if iv_delete is missing; castView then checks
    // that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'iv_delete' and method 'onViewClick'");
    target.iv_delete = Utils.castView(view, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.et_text = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'et_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onViewClick'");
    // image_back has no target field, so only this reference lets unbind remove its listener.
    imageBackView = view;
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
    SearchFragment target = this.target;
    // Throws on a second unbind, since target is nulled next.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_delete = null;
    target.et_text = null;

    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    imageBackView.setOnClickListener(null);
    imageBackView = null;

    // The parent's bindings are released only after this class's own.
    super.unbind();
  }
}
