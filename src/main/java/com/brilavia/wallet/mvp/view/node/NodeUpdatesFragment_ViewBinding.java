/*
 * Wires views from an inflated layout onto a NodeUpdatesFragment and later clears them, following
 * the Butterknife Unbinder pattern. The constructor looks up ten text views by id and assigns them
 * to the fragment's fields. It then attaches debounced click listeners to two more views, which
 * call the fragment's node_shop and to_add methods. unbind may be called once after construction;
 * it nulls the fragment fields and removes both listeners so the old view tree no longer holds the
 * fragment.
 */
package com.brilavia.wallet.mvp.view.node;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class NodeUpdatesFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the fragment's fields; unbind sets it to null, and that is how a
   * second unbind call is detected.
   */
  private NodeUpdatesFragment target;

  /**
   * Kept only so unbind can remove the click listener that the constructor added to
   * node_none_shop.
   */
  private View view7f0902d4;

  private View view7f0902cf;

  public NodeUpdatesFragment_ViewBinding(final NodeUpdatesFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted description if the id is missing or the view is
    // not a TextView, so a layout change shows up here rather than as a later null field.
    target.node_none_country = Utils.findRequiredViewAsType(source, R.id.node_none_country, "field 'node_none_country'", TextView.class);
    target.node_none_file = Utils.findRequiredViewAsType(source, R.id.node_none_file, "field 'node_none_file'", TextView.class);
    target.node_none_time = Utils.findRequiredViewAsType(source, R.id.node_none_time, "field 'node_none_time'", TextView.class);
    target.node_none_add = Utils.findRequiredViewAsType(source, R.id.node_none_add, "field 'node_none_add'", TextView.class);
    target.node_none_storage = Utils.findRequiredViewAsType(source, R.id.node_none_storage, "field 'node_none_storage'", TextView.class);
    target.node_none_add_price = Utils.findRequiredViewAsType(source, R.id.node_none_add_price, "field 'node_none_add_price'", TextView.class);
    target.node_none_adduser = Utils.findRequiredViewAsType(source, R.id.node_none_adduser, "field 'node_none_adduser'", TextView.class);
    target.node_none_storage_use = Utils.findRequiredViewAsType(source, R.id.node_none_storage_use, "field 'node_none_storage_use'", TextView.class);
    target.node_none_add_file = Utils.findRequiredViewAsType(source, R.id.node_none_add_file, "field 'node_none_add_file'", TextView.class);
    target.node_none_fileunit = Utils.findRequiredViewAsType(source, R.id.node_none_fileunit, "field 'node_none_fileunit'", TextView.class);
    view7f0902d4 = Utils.findRequiredView(source, R.id.node_none_shop, "method 'node_shop'");
    // DebouncingOnClickListener drops taps that arrive while an earlier click is still being
    // handled, so a rapid double tap calls node_shop once.
    view7f0902d4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.node_shop();
      }
    });
    view7f0902cf = Utils.findRequiredView(source, R.id.node_none_addnode, "method 'to_add'");
    view7f0902cf.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.to_add();
      }
    });
  }

  @Override
  public void unbind() {
    NodeUpdatesFragment target = this.target;
    // A second call throws instead of passing silently, because the fields were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.node_none_country = null;
    target.node_none_file = null;
    target.node_none_time = null;
    target.node_none_add = null;
    target.node_none_storage = null;
    target.node_none_add_price = null;
    target.node_none_adduser = null;
    target.node_none_storage_use = null;
    target.node_none_add_file = null;
    target.node_none_fileunit = null;

    // The anonymous listeners capture target, so they must be removed; left in place, the view
    // would keep the fragment reachable.
    view7f0902d4.setOnClickListener(null);
    view7f0902d4 = null;
    view7f0902cf.setOnClickListener(null);
    view7f0902cf = null;
  }
}
