/*
 * Binds the fragment's views by id: it assigns the version TextView and wires four click targets
 * (the question, usage and ask rows and the top logo) to the fragment's single onClick through
 * DebouncingOnClickListener. It keeps each clicked view so that unbind can detach the listeners.
 * unbind may run at most once; afterwards the target and view references are null.
 */
package com.brilavia.wallet.home.about;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class AboutContentFragment_ViewBinding implements Unbinder {
  private AboutContentFragment target;

  private View layoutQuestionView;

  private View layoutUseView;

  private View layoutAskView;

  private View toplogoView;

  public AboutContentFragment_ViewBinding(final AboutContentFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw an exception naming the field or method when the id is
    // missing from the layout, rather than returning null.
    target.version = Utils.findRequiredViewAsType(source, R.id.textView7, "field 'version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_question, "method 'onClick'");
    layoutQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_use, "method 'onClick'");
    layoutUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_ask, "method 'onClick'");
    layoutAskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toplogo, "method 'onClick'");
    toplogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AboutContentFragment target = this.target;
    // A null target marks the bindings as already cleared, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version = null;

    // Clearing the listeners drops each anonymous listener's hold on the fragment, since every one
    // of them captured target.
    layoutQuestionView.setOnClickListener(null);
    layoutQuestionView = null;
    layoutUseView.setOnClickListener(null);
    layoutUseView = null;
    layoutAskView.setOnClickListener(null);
    layoutAskView = null;
    toplogoView.setOnClickListener(null);
    toplogoView = null;
  }
}
