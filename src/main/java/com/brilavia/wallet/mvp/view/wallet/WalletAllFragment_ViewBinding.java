/*
 * Binds the one recycler field as a RecyclerView and clears it in unbind. It sets no click
 * handling.
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalio.global.R;

/**
 * Connects the wallet list of WalletAllFragment.
 */
public class WalletAllFragment_ViewBinding implements Unbinder {
  private WalletAllFragment target;

  public WalletAllFragment_ViewBinding(WalletAllFragment target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WalletAllFragment target = this.target;
    // Throws on a second unbind, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
  }
}
