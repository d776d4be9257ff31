/*
 * Binds only the view pager of the title-less tab fragment from its root view, and clears it in
 * unbind. The view is required and must be a ViewPagerNoSlide.
 */
package com.brilavia.base.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilavia.wallet.widget.ViewPagerNoSlide;
import com.aldalio.global.R;

public class TabViewPagerNoTitleFragment_ViewBinding implements Unbinder {
  private TabViewPagerNoTitleFragment target;

  @UiThread
  public TabViewPagerNoTitleFragment_ViewBinding(TabViewPagerNoTitleFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPagerNoSlide.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabViewPagerNoTitleFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
