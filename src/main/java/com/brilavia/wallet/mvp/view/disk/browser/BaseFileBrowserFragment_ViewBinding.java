/*
 * Binds the pager view with id list to BaseFileBrowserFragment.mRecyclerViewPager and clears it
 * again on unbind. The constructor throws if the layout lacks that view, and unbind throws on a
 * second call because it nulls target first.
 */
package com.brilavia.wallet.mvp.view.disk.browser;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalio.global.R;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class BaseFileBrowserFragment_ViewBinding implements Unbinder {
  private BaseFileBrowserFragment target;

  public BaseFileBrowserFragment_ViewBinding(BaseFileBrowserFragment target, View source) {
    this.target = target;

    target.mRecyclerViewPager = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerViewPager'", RecyclerViewPager.class);
  }

  @Override
  public void unbind() {
    BaseFileBrowserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewPager = null;
  }
}
