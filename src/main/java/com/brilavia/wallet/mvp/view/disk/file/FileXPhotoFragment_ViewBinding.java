/*
 * Connects FileXPhotoFragment to its layout on top of the refresh bindings of
 * RefreshFragment_ViewBinding. image_add_photo is both stored on the target and wired to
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

public class FileXPhotoFragment_ViewBinding extends RefreshFragment_ViewBinding {
  private FileXPhotoFragment target;

  private View imageAddPhotoView;

  @UiThread
  public FileXPhotoFragment_ViewBinding(final FileXPhotoFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if image_add_photo is absent from the layout; castView then checks that it is an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.image_add_photo, "field 'image_add_photo' and method 'onViewClick'");
    target.image_add_photo = Utils.castView(view, R.id.image_add_photo, "field 'image_add_photo'", ImageView.class);
    imageAddPhotoView = view;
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
    FileXPhotoFragment target = this.target;
    // Guards against unbinding twice, since target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_add_photo = null;

    imageAddPhotoView.setOnClickListener(null);
    imageAddPhotoView = null;

    // Parent bindings are released last, after this class's own.
    super.unbind();
  }
}
