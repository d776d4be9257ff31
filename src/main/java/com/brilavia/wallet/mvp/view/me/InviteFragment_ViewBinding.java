/*
 * Binds the views and the two clicks of InviteFragment. The constructor fills five fields from the
 * root view and attaches debounced listeners that call copyCode and bindInvite. unbind nulls the
 * fields, detaches both listeners and throws on a second call.
 */
package com.brilavia.wallet.mvp.view.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

/**
 * This binding has no parent binding to chain to.
 */
public class InviteFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private InviteFragment target;

  /**
   * Each click view is kept only so unbind can detach its listener.
   */
  private View viewTxtCopy;

  private View viewBtnBindInvite;

  @UiThread
  public InviteFragment_ViewBinding(final InviteFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type.
    target.txt_invite_code = Utils.findRequiredViewAsType(source, R.id.txt_invite_code, "field 'txt_invite_code'", TextView.class);
    // The layouts are stored as plain Views, so no cast is needed.
    target.layout_parent = Utils.findRequiredView(source, R.id.layout_parent, "field 'layout_parent'");
    target.txt_parent = Utils.findRequiredViewAsType(source, R.id.txt_parent, "field 'txt_parent'", TextView.class);
    target.layout_bind = Utils.findRequiredView(source, R.id.layout_bind, "field 'layout_bind'");
    target.edit_invite = Utils.findRequiredViewAsType(source, R.id.edit_invite, "field 'edit_invite'", EditText.class);
    // The copy view is bound only for its click; no fragment field holds it.
    view = Utils.findRequiredView(source, R.id.txt_copy, "method 'copyCode'");
    viewTxtCopy = view;
    // Debouncing drops a fast second tap, so the copy toast is not shown twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bind_invite, "method 'bindInvite'");
    viewBtnBindInvite = view;
    // Debouncing also keeps a double tap from starting two invite checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindInvite();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_invite_code = null;
    target.layout_parent = null;
    target.txt_parent = null;
    target.layout_bind = null;
    target.edit_invite = null;

    // The listeners are removed so the views no longer point back to the fragment.
    viewTxtCopy.setOnClickListener(null);
    viewTxtCopy = null;
    viewBtnBindInvite.setOnClickListener(null);
    viewBtnBindInvite = null;
  }
}
