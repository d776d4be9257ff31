/*
 * Connects a MeFragment to views found under a root view. The constructor looks up each required
 * view by id, stores icon and main_banner in the fragment's fields, and attaches debounced click
 * listeners that call the fragment's handler methods. Every clickable view is also kept in a field
 * of this class, so unbind can detach its listener. unbind clears the fragment fields and these
 * references and can run only once.
 */
package com.brilavia.wallet.mvp.view.me;

import android.view.View;
import android.widget.ImageView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; after that it is null, which marks the bindings as
   * cleared.
   */
  private MeFragment target;

  private View iconView;

  private View layoutZhiyaView;

  private View layoutManheView;

  private View layoutGitbubView;

  private View layoutTwitterView;

  private View layoutTelegramView;

  private View layoutWebView;

  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.icon, "field 'icon' and method 'clickIcon'");
    target.icon = Utils.castView(view, R.id.icon, "field 'icon'", ImageView.class);
    iconView = view;
    // The debouncing listener ignores repeat clicks that arrive before the previous click's
    // re-enable has run, so a quick double tap calls clickIcon once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIcon();
      }
    });
    // The banner is bound only as a field and gets no click listener.
    target.main_banner = Utils.findRequiredViewAsType(source, com.aldalio.global.R.id.main_banner, "field 'main_banner'", ConvenientBanner.class);
    // These rows bind only a method and no fragment field, so this class holds the only references
    // it needs to detach them later.
    view = Utils.findRequiredView(source, com.aldalio.global.R.id.layout_zhiya, "method 'toZhiya'");
    layoutZhiyaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toZhiya();
      }
    });
    view = Utils.findRequiredView(source, com.aldalio.global.R.id.layout_manhe, "method 'manhe'");
    layoutManheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manhe();
      }
    });
    view = Utils.findRequiredView(source, com.aldalio.global.R.id.layout_gitbub, "method 'toGithub'");
    layoutGitbubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toGithub();
      }
    });
    view = Utils.findRequiredView(source, com.aldalio.global.R.id.layout_twitter, "method 'twitter'");
    layoutTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twitter();
      }
    });
    view = Utils.findRequiredView(source, com.aldalio.global.R.id.layout_telegram, "method 'toTelegram'");
    layoutTelegramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toTelegram();
      }
    });
    view = Utils.findRequiredView(source, com.aldalio.global.R.id.layout_web, "method 'toWeb'");
    layoutWebView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toWeb();
      }
    });
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // A second unbind fails here instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated call hits the check above.
    this.target = null;

    target.icon = null;
    target.main_banner = null;

    // Removing each listener drops the anonymous listener's reference to the fragment, so views
    // that outlive the binding no longer keep the fragment reachable.
    iconView.setOnClickListener(null);
    iconView = null;
    layoutZhiyaView.setOnClickListener(null);
    layoutZhiyaView = null;
    layoutManheView.setOnClickListener(null);
    layoutManheView = null;
    layoutGitbubView.setOnClickListener(null);
    layoutGitbubView = null;
    layoutTwitterView.setOnClickListener(null);
    layoutTwitterView = null;
    layoutTelegramView.setOnClickListener(null);
    layoutTelegramView = null;
    layoutWebView.setOnClickListener(null);
    layoutWebView = null;
  }
}
