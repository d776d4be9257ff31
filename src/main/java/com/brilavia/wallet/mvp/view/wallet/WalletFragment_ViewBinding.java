/*
 * Wires WalletFragment's annotated view fields and click methods to the views found by id in the
 * given root. The constructor assigns the fields and attaches the listeners. It keeps a reference
 * to each clickable view so that unbind can later remove the listeners and clear the fragment's
 * fields. Each listener calls back into the fragment through the stored target.
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class WalletFragment_ViewBinding implements Unbinder {
  private WalletFragment target;

  private View viewLeft;

  private View viewRight;

  private View viewAll;

  private View viewBtnCreate;

  private View viewBtnImport;

  private View viewAddwallet;

  private View viewScan;

  /**
   * Each required lookup throws, quoting its description string, when the id is absent from the
   * source view, so a layout missing any of these ids fails at bind time.
   */
  public WalletFragment_ViewBinding(final WalletFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager2, "field 'viewPager'", ViewPager2.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.current = Utils.findRequiredViewAsType(source, R.id.current, "field 'current'", TextView.class);
    // Left and right are both fields and click targets, so a single lookup feeds the cast and the
    // listener.
    View view = Utils.findRequiredView(source, R.id.left, "field 'left' and method 'clickLeft'");
    target.left = Utils.castView(view, R.id.left, "field 'left'", TextView.class);
    viewLeft = view;
    // The debouncing listener drops further clicks until the main thread has handled the current
    // one, which guards against double taps triggering the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'clickRight'");
    target.right = Utils.castView(view, R.id.right, "field 'right'", TextView.class);
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRight();
      }
    });
    // Bound as a plain View, so no cast is needed.
    target.layout_nowallet = Utils.findRequiredView(source, R.id.layout_nowallet, "field 'layout_nowallet'");
    // All, create, import, add-wallet and scan are click targets only and set no fragment field.
    view = Utils.findRequiredView(source, R.id.all, "method 'clickAll'");
    viewAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_create, "method 'toAddWallet'");
    viewBtnCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAddWallet();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_import, "method 'toImportWallet'");
    viewBtnImport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toImportWallet();
      }
    });
    view = Utils.findRequiredView(source, R.id.addwallet, "method 'addwallet'");
    viewAddwallet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addwallet();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan, "method 'scan'");
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scan();
      }
    });
  }

  /**
   * May run only once: a second call finds target null and throws. It nulls the fragment's view
   * fields and detaches every listener so that neither side keeps the other or the old views
   * alive.
   */
  @Override
  public void unbind() {
    WalletFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.total = null;
    target.current = null;
    target.left = null;
    target.right = null;
    target.layout_nowallet = null;

    // Each listener refers to the fragment, so removing it breaks that link before the saved view
    // reference is dropped.
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    viewAll.setOnClickListener(null);
    viewAll = null;
    viewBtnCreate.setOnClickListener(null);
    viewBtnCreate = null;
    viewBtnImport.setOnClickListener(null);
    viewBtnImport = null;
    viewAddwallet.setOnClickListener(null);
    viewAddwallet = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
  }
}
