/*
 * Binds the tab strip and the view pager of the tab fragment from its root view by id, and nulls
 * both in unbind. The fields are required, so a layout without either id fails as soon as the
 * binding is built.
 */
package com.brilavia.base.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilavia.wallet.widget.ViewPagerNoSlide;
import com.aldalio.global.R;
import com.flyco.tablayout.SlidingTabLayout;

public class TabViewPagerFragment_ViewBinding implements Unbinder {
  private TabViewPagerFragment target;

  @UiThread
  public TabViewPagerFragment_ViewBinding(TabViewPagerFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPagerNoSlide.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabViewPagerFragment target = this.target;
    // Clearing target makes a repeated unbind throw rather than pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
