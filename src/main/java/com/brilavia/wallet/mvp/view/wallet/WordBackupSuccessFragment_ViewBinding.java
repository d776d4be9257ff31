/*
 * Binds WordBackupSuccessFragment's layout: only the word container is looked up into a field, and
 * the OK button forwards its click to onNewClick. unbind releases both and throws on a second
 * call.
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class WordBackupSuccessFragment_ViewBinding implements Unbinder {
  private WordBackupSuccessFragment target;

  /**
   * Held so unbind can remove the click listener set on it.
   */
  private View btnOkView;

  public WordBackupSuccessFragment_ViewBinding(final WordBackupSuccessFragment target,
      View source) {
    this.target = target;

    target.layout_word = Utils.findRequiredViewAsType(source, R.id.layout_word, "field 'layout_word'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onNewClick'");
    btnOkView = view;
    // Debounced, so rapid repeated taps on OK are filtered out.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WordBackupSuccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_word = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
