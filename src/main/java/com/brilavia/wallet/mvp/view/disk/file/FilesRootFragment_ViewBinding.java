/*
 * Binds FilesRootFragment's bottom bar. The three action layouts get fields plus debounced click
 * listeners that all call onBottomClick, while six other views are only looked up, cast and
 * assigned. Every view is looked up as required, so the layout must contain each id when the
 * binding is built. Unlike FilesFragment's binding, this one implements Unbinder directly and has
 * no parent binding to call. unbind nulls the fragment fields and detaches the three listeners,
 * and it may run only once.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class FilesRootFragment_ViewBinding implements Unbinder {
  private FilesRootFragment target;

  /**
   * These three fields keep the clickable layouts so unbind can remove their listeners after the
   * fragment fields are cleared.
   */
  private View layoutDownload;

  private View layoutDelete;

  private View layoutMoveTo;

  public FilesRootFragment_ViewBinding(final FilesRootFragment target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the click method.
    view = Utils.findRequiredView(source, R.id.layout_download, "field 'layoutDownload' and method 'onBottomClick'");
    target.layoutDownload = Utils.castView(view, R.id.layout_download, "field 'layoutDownload'", ConstraintLayout.class);
    layoutDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_delete, "field 'layoutDelete' and method 'onBottomClick'");
    target.layoutDelete = Utils.castView(view, R.id.layout_delete, "field 'layoutDelete'", ConstraintLayout.class);
    layoutDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_move_to, "field 'layoutMoveTo' and method 'onBottomClick'");
    target.layoutMoveTo = Utils.castView(view, R.id.layout_move_to, "field 'layoutMoveTo'", ConstraintLayout.class);
    layoutMoveTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomClick(p0);
      }
    });
    // The remaining views are display-only: they get a field but no click listener.
    target.imageDownload = Utils.findRequiredViewAsType(source, R.id.image_download, "field 'imageDownload'", ImageView.class);
    target.imageDelete = Utils.findRequiredViewAsType(source, R.id.image_delete, "field 'imageDelete'", ImageView.class);
    target.imageMoveTo = Utils.findRequiredViewAsType(source, R.id.image_move_to, "field 'imageMoveTo'", ImageView.class);
    target.txtSelectItem = Utils.findRequiredViewAsType(source, R.id.txt_select_item, "field 'txtSelectItem'", TextView.class);
    target.imageType = Utils.findRequiredViewAsType(source, R.id.image_type, "field 'imageType'", ImageView.class);
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mLayoutBottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FilesRootFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutDownload = null;
    target.layoutDelete = null;
    target.layoutMoveTo = null;
    target.imageDownload = null;
    target.imageDelete = null;
    target.imageMoveTo = null;
    target.txtSelectItem = null;
    target.imageType = null;
    target.mLayoutBottom = null;

    // Listeners are removed through the binding's own references, since the fragment's fields were
    // nulled above.
    layoutDownload.setOnClickListener(null);
    layoutDownload = null;
    layoutDelete.setOnClickListener(null);
    layoutDelete = null;
    layoutMoveTo.setOnClickListener(null);
    layoutMoveTo = null;
  }
}
