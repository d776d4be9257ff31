/*
 * Connects LoadFileListFragment's annotated fields to the views in its layout and routes retry and
 * cancel clicks to onViewClicked. The constructor looks up each required view by id and type. The
 * two buttons get debouncing listeners and are kept in fields so unbind can detach them. unbind
 * clears the fragment's view fields and the listeners, and it can succeed only once.
 */
package com.brilavia.wallet.mvp.view.disk.loadfilelist;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.brilavia.wallet.widget.TextFollowingProgressBar;
import com.aldalio.global.R;

public class LoadFileListFragment_ViewBinding implements Unbinder {
  private LoadFileListFragment target;

  private View viewRetry;

  private View viewCancel;

  public LoadFileListFragment_ViewBinding(final LoadFileListFragment target, View source) {
    this.target = target;

    View view;
    target.lottieBottom = Utils.findRequiredViewAsType(source, R.id.lottie_bottom, "field 'lottieBottom'", LottieAnimationView.class);
    target.lottieTop = Utils.findRequiredViewAsType(source, R.id.lottie_top, "field 'lottieTop'", LottieAnimationView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_progrss, "field 'progressBar'", TextFollowingProgressBar.class);
    target.txtLoadFileListTitle = Utils.findRequiredViewAsType(source, R.id.txt_load_file_list_title, "field 'txtLoadFileListTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onViewClicked'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    viewRetry = view;
    // DebouncingOnClickListener drops rapid repeat taps before they reach onViewClicked, on top of
    // the fragment's own double-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoadFileListFragment target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lottieBottom = null;
    target.lottieTop = null;
    target.progressBar = null;
    target.txtLoadFileListTitle = null;
    target.btnRetry = null;
    target.btnCancel = null;

    // Detaching the listeners stops them calling into the fragment after it has been unbound.
    viewRetry.setOnClickListener(null);
    viewRetry = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
