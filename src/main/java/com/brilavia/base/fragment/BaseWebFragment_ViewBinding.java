/*
 * Binds the web fragment's views from its inflated root and clears them again. The constructor
 * looks each field up by id. unbind nulls every field, so the fragment holds no views once its
 * view is gone.
 */
package com.brilavia.base.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.brilavia.wallet.widget.MultiStateView;
import com.aldalio.global.R;

public class BaseWebFragment_ViewBinding implements Unbinder {
  private BaseWebFragment target;

  @UiThread
  public BaseWebFragment_ViewBinding(BaseWebFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name appears in that error.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.stateview, "field 'multiStateView'", MultiStateView.class);
    target.lavTop = Utils.findRequiredViewAsType(source, R.id.lav_top, "field 'lavTop'", LottieAnimationView.class);
    target.vg_toolbar = Utils.findRequiredView(source, R.id.vg_toolbar, "field 'vg_toolbar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWebFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.multiStateView = null;
    target.lavTop = null;
    target.vg_toolbar = null;
  }
}
