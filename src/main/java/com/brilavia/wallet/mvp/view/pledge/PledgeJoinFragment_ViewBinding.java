/*
 * Wires the views of PledgeJoinFragment's layout into the fragment and routes ten clickable views
 * to its handler methods, then undoes all of it on unbind. The constructor looks each id up in the
 * source view, stores typed references in the fragment's fields, and installs a
 * DebouncingOnClickListener that forwards clicks to the matching fragment method. Each clickable
 * view is also kept in a field of this binding, which unbind later uses to detach the listener.
 * The constructor must run before unbind, and unbind may run only once, since the cleared target
 * marks the binding as spent.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class PledgeJoinFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fragment; unbind sets it to null, and that null is what
   * makes a second unbind throw.
   */
  private PledgeJoinFragment target;

  /**
   * This and the nine fields after it each hold one view that got a click listener in the
   * constructor; they are kept here, not in the fragment, so unbind can remove every listener,
   * including those on views the fragment never stores.
   */
  private View view7f09005e;

  private View view7f090076;

  private View view7f0901fc;

  private View view7f090231;

  private View view7f090247;

  private View view7f0902c2;

  private View view7f0902da;

  private View view7f0902e4;

  private View view7f090325;

  private View view7f090328;

  /**
   * Runs every lookup in a fixed order; if any id is absent from source or its view has the wrong
   * type, ButterKnife's Utils throws with the quoted description, and fields set before that point
   * stay assigned.
   */
  public PledgeJoinFragment_ViewBinding(final PledgeJoinFragment target, View source) {
    this.target = target;

    // Reused holder for each view that needs both a lookup and a listener, before it is copied to
    // its binding field.
    View view;
    target.pledge_platform_has = Utils.findRequiredViewAsType(source, R.id.pledge_platform_has, "field 'pledge_platform_has'", TextView.class);
    target.pledge_platform_reward = Utils.findRequiredViewAsType(source, R.id.pledge_platform_reward, "field 'pledge_platform_reward'", TextView.class);
    // The description names both the field and the method so a missing view's error points at both
    // uses; the untyped view is fetched first because the listener is set on it and the cast copy
    // goes to the fragment.
    view = Utils.findRequiredView(source, R.id.pledge_platform_btn, "field 'pledge_platform_btn' and method 'pledge_platform_btn'");
    target.pledge_platform_btn = Utils.castView(view, R.id.pledge_platform_btn, "field 'pledge_platform_btn'", Button.class);
    // Kept so unbind can clear this listener; the fragment's own field is nulled separately.
    view7f090325 = view;
    // The anonymous listener captures target, so the button keeps the fragment reachable until
    // unbind removes it; the debouncing base class filters rapid repeat taps before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pledge_platform_btn();
      }
    });
    // addAmount is bound the same way as the button above: stored in the fragment as a TextView
    // and wired to goAddAmount.
    view = Utils.findRequiredView(source, R.id.addAmount, "field 'addAmount' and method 'goAddAmount'");
    target.addAmount = Utils.castView(view, R.id.addAmount, "field 'addAmount'", TextView.class);
    view7f09005e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goAddAmount();
      }
    });
    // From here to text_has the views are plain typed lookups with no listener, so unbind only
    // nulls them in the fragment.
    target.layout_include = Utils.findRequiredViewAsType(source, R.id.layout_include, "field 'layout_include'", LinearLayout.class);
    target.pledge_platform_amount1 = Utils.findRequiredViewAsType(source, R.id.pledge_platform_amount1, "field 'pledge_platform_amount1'", TextView.class);
    target.pledge_platform_amount2 = Utils.findRequiredViewAsType(source, R.id.pledge_platform_amount2, "field 'pledge_platform_amount2'", TextView.class);
    target.pledge_platform_amount3 = Utils.findRequiredViewAsType(source, R.id.pledge_platform_amount3, "field 'pledge_platform_amount3'", TextView.class);
    target.pledge_platform_amount4 = Utils.findRequiredViewAsType(source, R.id.pledge_platform_amount4, "field 'pledge_platform_amount4'", TextView.class);
    target.pledge_platform_amount6 = Utils.findRequiredViewAsType(source, R.id.pledge_platform_amount6, "field 'pledge_platform_amount6'", TextView.class);
    target.pledge_platform_amount7 = Utils.findRequiredViewAsType(source, R.id.pledge_platform_amount7, "field 'pledge_platform_amount7'", TextView.class);
    target.pledge_platform_amount8 = Utils.findRequiredViewAsType(source, R.id.pledge_platform_amount8, "field 'pledge_platform_amount8'", TextView.class);
    target.pledge_platform_amount9 = Utils.findRequiredViewAsType(source, R.id.pledge_platform_amount9, "field 'pledge_platform_amount9'", TextView.class);
    target.slidupscrollview = Utils.findRequiredViewAsType(source, R.id.slidupscrollview, "field 'slidupscrollview'", ScrollView.class);
    target.pledge_1left = Utils.findRequiredViewAsType(source, R.id.pledge_1left, "field 'pledge_1left'", TextView.class);
    target.pledge_1right = Utils.findRequiredViewAsType(source, R.id.pledge_1right, "field 'pledge_1right'", TextView.class);
    target.pledge_2left = Utils.findRequiredViewAsType(source, R.id.pledge_2left, "field 'pledge_2left'", TextView.class);
    target.pledge_2right = Utils.findRequiredViewAsType(source, R.id.pledge_2right, "field 'pledge_2right'", TextView.class);
    target.pledge_3 = Utils.findRequiredViewAsType(source, R.id.pledge_3, "field 'pledge_3'", TextView.class);
    target.pledge_5 = Utils.findRequiredViewAsType(source, R.id.pledge_5, "field 'pledge_5'", TextView.class);
    target.node_has_day = Utils.findRequiredViewAsType(source, R.id.node_has_day, "field 'node_has_day'", TextView.class);
    target.node_release_today_left = Utils.findRequiredViewAsType(source, R.id.node_release_today_left, "field 'node_release_today_left'", TextView.class);
    target.node_release_today_right = Utils.findRequiredViewAsType(source, R.id.node_release_today_right, "field 'node_release_today_right'", TextView.class);
    target.node_release_lastday_1 = Utils.findRequiredViewAsType(source, R.id.node_release_lastday_1, "field 'node_release_lastday_1'", TextView.class);
    target.node_release_lastday_2 = Utils.findRequiredViewAsType(source, R.id.node_release_lastday_2, "field 'node_release_lastday_2'", TextView.class);
    target.node_release_lastday_2left = Utils.findRequiredViewAsType(source, R.id.node_release_lastday_2left, "field 'node_release_lastday_2left'", TextView.class);
    target.node_release_lastday_3 = Utils.findRequiredViewAsType(source, R.id.node_release_lastday_3, "field 'node_release_lastday_3'", TextView.class);
    target.node_release_today_1 = Utils.findRequiredViewAsType(source, R.id.node_release_today_1, "field 'node_release_today_1'", TextView.class);
    target.node_release_today_2 = Utils.findRequiredViewAsType(source, R.id.node_release_today_2, "field 'node_release_today_2'", TextView.class);
    target.node_release_today_3 = Utils.findRequiredViewAsType(source, R.id.node_release_today_3, "field 'node_release_today_3'", TextView.class);
    target.node_extrabtdleft = Utils.findRequiredViewAsType(source, R.id.node_extrabtdleft, "field 'node_extrabtdleft'", TextView.class);
    target.node_extrabtdRight = Utils.findRequiredViewAsType(source, R.id.node_extrabtdRight, "field 'node_extrabtdRight'", TextView.class);
    target.text_has = Utils.findRequiredViewAsType(source, R.id.text_has, "field 'text_has'", TextView.class);
    // From here on each view is found only to carry a click handler, so its sole reference is the
    // binding field, never a fragment field.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view7f090076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.pledge_platform_rule, "method 'pledge_platform_rule'");
    view7f090328 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pledge_platform_rule();
      }
    });
    view = Utils.findRequiredView(source, R.id.node_relase_detail, "method 'node_relase_detail'");
    view7f0902da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.node_relase_detail();
      }
    });
    // The id node_extra_btd is paired with the cash method, so the handler name does not follow
    // the id here.
    view = Utils.findRequiredView(source, R.id.node_extra_btd, "method 'cash'");
    view7f0902c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cash();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_toorder, "method 'toOrder'");
    view7f090247 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_canredeem, "method 'layout_canredeem'");
    view7f0901fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layout_canredeem();
      }
    });
    view = Utils.findRequiredView(source, R.id.node_release_timer_, "method 'releaseTime'");
    view7f0902e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.releaseTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_pledgehas, "method 'clickHas'");
    view7f090231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHas();
      }
    });
  }

  /**
   * Reverses the constructor: nulls the target first, then every bound fragment field, then
   * detaches and drops each stored view's listener.
   */
  @Override
  public void unbind() {
    PledgeJoinFragment target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These 33 assignments match the 33 fields set in the constructor, so the fragment holds no
    // view references after unbinding.
    target.pledge_platform_has = null;
    target.pledge_platform_reward = null;
    target.pledge_platform_btn = null;
    target.addAmount = null;
    target.layout_include = null;
    target.pledge_platform_amount1 = null;
    target.pledge_platform_amount2 = null;
    target.pledge_platform_amount3 = null;
    target.pledge_platform_amount4 = null;
    target.pledge_platform_amount6 = null;
    target.pledge_platform_amount7 = null;
    target.pledge_platform_amount8 = null;
    target.pledge_platform_amount9 = null;
    target.slidupscrollview = null;
    target.pledge_1left = null;
    target.pledge_1right = null;
    target.pledge_2left = null;
    target.pledge_2right = null;
    target.pledge_3 = null;
    target.pledge_5 = null;
    target.node_has_day = null;
    target.node_release_today_left = null;
    target.node_release_today_right = null;
    target.node_release_lastday_1 = null;
    target.node_release_lastday_2 = null;
    target.node_release_lastday_2left = null;
    target.node_release_lastday_3 = null;
    target.node_release_today_1 = null;
    target.node_release_today_2 = null;
    target.node_release_today_3 = null;
    target.node_extrabtdleft = null;
    target.node_extrabtdRight = null;
    target.text_has = null;

    // Each listener is removed before its reference is dropped, since the listener captures the
    // fragment and would otherwise keep it reachable from the view; all ten stored views are
    // handled, in the order they were bound.
    view7f090325.setOnClickListener(null);
    view7f090325 = null;
    view7f09005e.setOnClickListener(null);
    view7f09005e = null;
    view7f090076.setOnClickListener(null);
    view7f090076 = null;
    view7f090328.setOnClickListener(null);
    view7f090328 = null;
    view7f0902da.setOnClickListener(null);
    view7f0902da = null;
    view7f0902c2.setOnClickListener(null);
    view7f0902c2 = null;
    view7f090247.setOnClickListener(null);
    view7f090247 = null;
    view7f0901fc.setOnClickListener(null);
    view7f0901fc = null;
    view7f0902e4.setOnClickListener(null);
    view7f0902e4 = null;
    view7f090231.setOnClickListener(null);
    view7f090231 = null;
  }
}
