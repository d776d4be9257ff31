/*
 * Binds a NodeFragment to the views in its inflated layout and routes taps on twelve of those
 * views to the fragment's handler methods. The constructor looks up each required view by id,
 * stores it in the matching fragment field, and attaches a debouncing click listener wherever a
 * handler is needed. Every view that gets a listener is also kept in a field of this binder, so
 * unbind can detach the listener later. Construction must come first and unbind at most once
 * afterwards; a second unbind throws.
 */
package com.brilavia.wallet.mvp.view.node;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

/**
 * Implements the library's Unbinder, so the fragment holds one of these per bound view and calls
 * unbind when its view is torn down.
 */
public class NodeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; non-null from construction until unbind, which also serves as the
   * "already unbound" flag.
   */
  private NodeFragment target;

  /**
   * This and the following view fields each hold one view that received a click listener, so
   * unbind can reach it again without another lookup.
   */
  private View view7f0902c0;

  private View view7f09015f;

  private View view7f0902c3;

  private View view7f0902c2;

  private View view7f0902cf;

  private View view7f0902ca;

  private View view7f0902d4;

  private View view7f0902cb;

  private View view7f0902c1;

  private View view7f0902e4;

  private View view7f0902da;

  private View view7f0902db;

  /**
   * Must be called with a source view whose hierarchy contains every id used below; each required
   * lookup fails with the quoted description if its view is missing or has the wrong type.
   */
  public NodeFragment_ViewBinding(final NodeFragment target, View source) {
    this.target = target;

    View view;
    target.btdleft = Utils.findRequiredViewAsType(source, R.id.btdleft, "field 'btdleft'", TextView.class);
    target.btdRight = Utils.findRequiredViewAsType(source, R.id.btdRight, "field 'btdRight'", TextView.class);
    target.hdtleft = Utils.findRequiredViewAsType(source, R.id.hdtleft, "field 'hdtleft'", TextView.class);
    target.hdtRight = Utils.findRequiredViewAsType(source, R.id.hdtRight, "field 'hdtRight'", TextView.class);
    // Bound as a plain View rather than a typed widget, so the fragment can only toggle generic
    // properties such as visibility on it.
    target.layout_empty = Utils.findRequiredView(source, R.id.layout_empty, "field 'layout_empty'");
    target.node_title = Utils.findRequiredViewAsType(source, R.id.node_title, "field 'node_title'", ImageView.class);
    // One lookup serves both the node_banner field and its click handler, so the same view
    // instance is cast into the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.node_banner, "field 'node_banner' and method 'clickBanner'");
    target.node_banner = Utils.castView(view, R.id.node_banner, "field 'node_banner'", ImageView.class);
    view7f0902c0 = view;
    // The debouncing listener drops a tap that follows another too closely, so a quick double tap
    // on the banner calls clickBanner once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBanner();
      }
    });
    target.node_all = Utils.findRequiredViewAsType(source, R.id.node_all, "field 'node_all'", TextView.class);
    target.node_offline = Utils.findRequiredViewAsType(source, R.id.node_offline, "field 'node_offline'", TextView.class);
    target.node_online = Utils.findRequiredViewAsType(source, R.id.node_online, "field 'node_online'", TextView.class);
    target.node_group = Utils.findRequiredViewAsType(source, R.id.node_group, "field 'node_group'", TextView.class);
    // The icon id is read from the library's R class, not from the app's R used by every other
    // lookup here, so the view must carry that id in the layout.
    view = Utils.findRequiredView(source, butterknife.R.id.icon, "field 'icon' and method 'clickIcon'");
    target.icon = Utils.castView(view, butterknife.R.id.icon, "field 'icon'", ImageView.class);
    view7f09015f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIcon();
      }
    });
    target.layout_nodevice = Utils.findRequiredView(source, R.id.layout_nodevice, "field 'layout_nodevice'");
    target.layout_hasdevice = Utils.findRequiredView(source, R.id.layout_hasdevice, "field 'layout_hasdevice'");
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
    target.node_release_today_lefthdt = Utils.findRequiredViewAsType(source, R.id.node_release_today_lefthdt, "field 'node_release_today_lefthdt'", TextView.class);
    target.node_release_today_righthdt = Utils.findRequiredViewAsType(source, R.id.node_release_today_righthdt, "field 'node_release_today_righthdt'", TextView.class);
    target.node_release_lastday_1_hdt = Utils.findRequiredViewAsType(source, R.id.node_release_lastday_1_hdt, "field 'node_release_lastday_1_hdt'", TextView.class);
    target.node_release_lastday_2_hdt = Utils.findRequiredViewAsType(source, R.id.node_release_lastday_2_hdt, "field 'node_release_lastday_2_hdt'", TextView.class);
    target.node_release_lastday_2_hdtleft = Utils.findRequiredViewAsType(source, R.id.node_release_lastday_2_hdtleft, "field 'node_release_lastday_2_hdtleft'", TextView.class);
    target.node_release_lastday_3_hdt = Utils.findRequiredViewAsType(source, R.id.node_release_lastday_3_hdt, "field 'node_release_lastday_3_hdt'", TextView.class);
    target.node_release_today_1_hdt = Utils.findRequiredViewAsType(source, R.id.node_release_today_1_hdt, "field 'node_release_today_1_hdt'", TextView.class);
    target.node_release_today_2_hdt = Utils.findRequiredViewAsType(source, R.id.node_release_today_2_hdt, "field 'node_release_today_2_hdt'", TextView.class);
    target.node_release_today_3_hdt = Utils.findRequiredViewAsType(source, R.id.node_release_today_3_hdt, "field 'node_release_today_3_hdt'", TextView.class);
    target.node_extrahdtleft = Utils.findRequiredViewAsType(source, R.id.node_extrahdtleft, "field 'node_extrahdtleft'", TextView.class);
    target.node_extrahdtRight = Utils.findRequiredViewAsType(source, R.id.node_extrahdtRight, "field 'node_extrahdtRight'", TextView.class);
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
    // Last plain field binding; every lookup after this line only attaches a click handler and
    // stores nothing in the fragment.
    target.layout_banner = Utils.findRequiredView(source, R.id.layout_banner, "field 'layout_banner'");
    // btdleft is looked up a second time for its listener; a tap on it calls goextractHdt, while
    // btdRight below calls goextractBtd.
    view = Utils.findRequiredView(source, R.id.btdleft, "method 'goextractHdt'");
    view7f0902c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goextractHdt();
      }
    });
    view = Utils.findRequiredView(source, R.id.btdRight, "method 'goextractBtd'");
    view7f0902c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goextractBtd();
      }
    });
    // btn_right has no field in the fragment; this binder's own field is the only reference to it,
    // kept so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.btn_right, "method 'to_add'");
    view7f0902cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.to_add();
      }
    });
    view = Utils.findRequiredView(source, R.id.node_updates, "method 'goUpdates'");
    view7f0902ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goUpdates();
      }
    });
    // The handler method shares the name node_shop with the id but is a method, not a field on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.node_shop, "method 'node_shop'");
    view7f0902d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.node_shop();
      }
    });
    view = Utils.findRequiredView(source, R.id.node_manage, "method 'node_manage'");
    view7f0902cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.node_manage();
      }
    });
    view = Utils.findRequiredView(source, R.id.banner_close, "method 'clickBannerClose'");
    view7f0902c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBannerClose();
      }
    });
    // node_release_now triggers clickRelease, while the two views below lead to clickReleaseDetail
    // and clickReleaseDetail1.
    view = Utils.findRequiredView(source, R.id.node_release_now, "method 'clickRelease'");
    view7f0902e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRelease();
      }
    });
    // The view id is clickRelease, but its handler is clickReleaseDetail, not the clickRelease
    // method bound just above.
    view = Utils.findRequiredView(source, R.id.clickRelease, "method 'clickReleaseDetail'");
    view7f0902da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReleaseDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.joinRelease, "method 'clickReleaseDetail1'");
    view7f0902db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReleaseDetail1();
      }
    });
  }

  /**
   * Releases every reference taken in the constructor so the fragment no longer points at views
   * from a destroyed layout.
   */
  @Override
  public void unbind() {
    NodeFragment target = this.target;
    // A second call finds target already null and throws instead of detaching listeners again from
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, using the local copy below, so the binder is marked unbound as
    // soon as the check passes.
    this.target = null;

    // Nulls each fragment field set in the constructor; after this any access to them from the
    // fragment sees null, not a stale view.
    target.btdleft = null;
    target.btdRight = null;
    target.hdtleft = null;
    target.hdtRight = null;
    target.layout_empty = null;
    target.node_title = null;
    target.node_banner = null;
    target.node_all = null;
    target.node_offline = null;
    target.node_online = null;
    target.node_group = null;
    target.icon = null;
    target.layout_nodevice = null;
    target.layout_hasdevice = null;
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
    target.node_release_today_lefthdt = null;
    target.node_release_today_righthdt = null;
    target.node_release_lastday_1_hdt = null;
    target.node_release_lastday_2_hdt = null;
    target.node_release_lastday_2_hdtleft = null;
    target.node_release_lastday_3_hdt = null;
    target.node_release_today_1_hdt = null;
    target.node_release_today_2_hdt = null;
    target.node_release_today_3_hdt = null;
    target.node_extrahdtleft = null;
    target.node_extrahdtRight = null;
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
    target.layout_banner = null;

    // Removing each listener drops the anonymous class that captured the fragment, so the views no
    // longer keep it reachable; the field is then nulled as well.
    view7f0902c0.setOnClickListener(null);
    view7f0902c0 = null;
    view7f09015f.setOnClickListener(null);
    view7f09015f = null;
    view7f0902c3.setOnClickListener(null);
    view7f0902c3 = null;
    view7f0902c2.setOnClickListener(null);
    view7f0902c2 = null;
    view7f0902cf.setOnClickListener(null);
    view7f0902cf = null;
    view7f0902ca.setOnClickListener(null);
    view7f0902ca = null;
    view7f0902d4.setOnClickListener(null);
    view7f0902d4 = null;
    view7f0902cb.setOnClickListener(null);
    view7f0902cb = null;
    view7f0902c1.setOnClickListener(null);
    view7f0902c1 = null;
    view7f0902e4.setOnClickListener(null);
    view7f0902e4 = null;
    view7f0902da.setOnClickListener(null);
    view7f0902da = null;
    view7f0902db.setOnClickListener(null);
    view7f0902db = null;
  }
}
