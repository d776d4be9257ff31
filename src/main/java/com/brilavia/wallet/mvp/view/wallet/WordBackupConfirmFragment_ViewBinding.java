/*
 * Binds WordBackupConfirmFragment's layout: the word and word-selection containers are looked up
 * by id into its fields, and the OK button calls onNewClick with the clicked view. unbind clears
 * those fields and the listener, and throws if the binding was already cleared.
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class WordBackupConfirmFragment_ViewBinding implements Unbinder {
  private WordBackupConfirmFragment target;

  private View btnOkView;

  public WordBackupConfirmFragment_ViewBinding(final WordBackupConfirmFragment target,
      View source) {
    this.target = target;

    target.layout_word = Utils.findRequiredViewAsType(source, R.id.layout_word, "field 'layout_word'", LinearLayout.class);
    target.word_select = Utils.findRequiredViewAsType(source, R.id.word_select, "field 'word_select'", LinearLayout.class);
    View view;
    // The button view is kept only so unbind can later detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onNewClick'");
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WordBackupConfirmFragment target = this.target;
    // A null target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_word = null;
    target.word_select = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
