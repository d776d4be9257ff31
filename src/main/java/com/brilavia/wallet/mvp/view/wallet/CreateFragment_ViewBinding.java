/*
 * Connects CreateFragment to its layout in one pass. Twenty-eight view fields are filled, and ten
 * views get a debounced listener that passes the clicked view to onNewClick, which must tell them
 * apart by the view it receives. Five views serve both as a field and as a click target. unbind
 * reverses every step and throws if run twice.
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilavia.wallet.widget.ImageCheckView;
import com.aldalio.global.R;

/**
 * Connects CreateFragment's form, step and success views, and the ten click targets of its
 * onNewClick. 2131296447 is bound as the literal the annotation names (the pinned id of ll_check).
 */
public class CreateFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which uses it to detect a second call.
   */
  private CreateFragment target;
  /**
   * Each of these ten fields holds a view whose listener captures the fragment, kept so unbind can
   * detach it. None of them is read anywhere else.
   */
  private View btnCreateView;
  private View btnOkView;
  private View ivAboutView;
  private View walletBackView;
  private View llPwdView;
  private View llConfirmPwdView;
  private View walletStep2FailView;
  private View walletStep3FailView;
  private View llCheckView;
  private View view2131296447;

  /**
   * A missing id or a wrong view type throws during this constructor, so a layout change surfaces
   * as soon as the fragment binds.
   */
  public CreateFragment_ViewBinding(final CreateFragment target, View source) {
    this.target = target;

    // One local variable is reused for every click target, so each view is copied to its own field
    // before the next lookup overwrites it.
    View view;
    // For a view that is both field and click target, findRequiredView fetches it once and
    // castView checks its type. The field and the listener therefore share one instance, and a
    // type mismatch throws with a message naming the field.
    view = Utils.findRequiredView(source, R.id.wallet_back, "field 'wallet_back' and method 'onNewClick'");
    target.wallet_back = Utils.castView(view, R.id.wallet_back, "field 'wallet_back'", TextView.class);
    walletBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    // Plain fields: findRequiredViewAsType finds and type-checks each view in one call, and these
    // views get no listener.
    target.wallet_step1 = Utils.findRequiredViewAsType(source, R.id.wallet_step1, "field 'wallet_step1'", TextView.class);
    target.wallet_step1_done = Utils.findRequiredViewAsType(source, R.id.wallet_step1_done, "field 'wallet_step1_done'", ImageView.class);
    target.wallet_step1_fail = Utils.findRequiredViewAsType(source, R.id.wallet_step1_fail, "field 'wallet_step1_fail'", TextView.class);
    target.wallet_step2 = Utils.findRequiredViewAsType(source, R.id.wallet_step2, "field 'wallet_step2'", TextView.class);
    target.wallet_step2_done = Utils.findRequiredViewAsType(source, R.id.wallet_step2_done, "field 'wallet_step2_done'", ImageView.class);
    // Same find-then-cast pattern as wallet_back; the click also goes to onNewClick.
    view = Utils.findRequiredView(source, R.id.wallet_step2_fail, "field 'wallet_step2_fail' and method 'onNewClick'");
    target.wallet_step2_fail = Utils.castView(view, R.id.wallet_step2_fail, "field 'wallet_step2_fail'", TextView.class);
    walletStep2FailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    target.wallet_step3 = Utils.findRequiredViewAsType(source, R.id.wallet_step3, "field 'wallet_step3'", TextView.class);
    target.wallet_step3_done = Utils.findRequiredViewAsType(source, R.id.wallet_step3_done, "field 'wallet_step3_done'", ImageView.class);
    // Same pattern again, for the third step's fail view.
    view = Utils.findRequiredView(source, R.id.wallet_step3_fail, "field 'wallet_step3_fail' and method 'onNewClick'");
    target.wallet_step3_fail = Utils.castView(view, R.id.wallet_step3_fail, "field 'wallet_step3_fail'", TextView.class);
    walletStep3FailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    // Both layouts are only bound here; which one shows is up to the fragment.
    target.ll_haveword = Utils.findRequiredViewAsType(source, R.id.ll_haveword, "field 'll_haveword'", LinearLayout.class);
    target.ll_noword = Utils.findRequiredViewAsType(source, R.id.ll_noword, "field 'll_noword'", LinearLayout.class);
    target.svBody = Utils.findRequiredViewAsType(source, R.id.sv_body, "field 'svBody'", ScrollView.class);
    target.imagecheckview = Utils.findRequiredViewAsType(source, R.id.imagecheckview, "field 'imagecheckview'", ImageCheckView.class);
    target.svSuccess = Utils.findRequiredViewAsType(source, R.id.sv_success, "field 'svSuccess'", ScrollView.class);
    target.llCreatting = Utils.findRequiredViewAsType(source, R.id.ll_creatting, "field 'llCreatting'", LinearLayout.class);
    // The field name differs from its id, v_bg. It is fetched without a cast, so any View fits.
    target.topBg1 = Utils.findRequiredView(source, R.id.v_bg, "field 'topBg1'");
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
    target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'etConfirmPwd'", EditText.class);
    // The create button is both a field and a click target, found once and then cast to Button.
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'btnCreate' and method 'onNewClick'");
    target.btnCreate = Utils.castView(view, R.id.btn_create, "field 'btnCreate'", Button.class);
    btnCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    target.txtPrivate = Utils.findRequiredViewAsType(source, R.id.txt_private, "field 'txtPrivate'", TextView.class);
    // Like btnCreate, btnOk is found once, cast to Button and given the shared click route.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onNewClick'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    target.llSuccess = Utils.findRequiredViewAsType(source, R.id.ll_success, "field 'llSuccess'", LinearLayout.class);
    // lavTop is bound as an ImageView, so the view under lav_top must be an ImageView or a
    // subclass of it.
    target.lavTop = Utils.findRequiredViewAsType(source, R.id.lav_top, "field 'lavTop'", ImageView.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", ImageView.class);
    target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
    target.cbHaveWord = Utils.findRequiredViewAsType(source, R.id.cb_haveword, "field 'cbHaveWord'", CheckBox.class);
    // The next views are click targets only: they get no fragment field, just a listener, plus an
    // entry here for unbind.
    view = Utils.findRequiredView(source, R.id.iv_about, "method 'onNewClick'");
    ivAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    // Clicks on the password row reach onNewClick with this row as the view.
    view = Utils.findRequiredView(source, R.id.ll_pwd, "method 'onNewClick'");
    llPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    // Same for the confirm-password row.
    view = Utils.findRequiredView(source, R.id.ll_confirm_pwd, "method 'onNewClick'");
    llConfirmPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    // ll_check is another click-only target routed to onNewClick.
    view = Utils.findRequiredView(source, R.id.ll_check, "method 'onNewClick'");
    llCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    // This lookup uses a numeric id instead of an R.id constant. view2131296447 keeps the result
    // only so unbind can clear its listener like the others.
    view = Utils.findRequiredView(source, 2131296447, "method 'onNewClick'");
    view2131296447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
  }

  /**
   * Clears all 28 fields, then detaches all ten listeners; a second call throws.
   */
  @Override
  public void unbind() {
    CreateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any other work, so even a call that fails later cannot run twice.
    this.target = null;

    // Nulling the fields stops the fragment from keeping its destroyed view tree alive.
    target.wallet_back = null;
    target.wallet_step1 = null;
    target.wallet_step1_done = null;
    target.wallet_step1_fail = null;
    target.wallet_step2 = null;
    target.wallet_step2_done = null;
    target.wallet_step2_fail = null;
    target.wallet_step3 = null;
    target.wallet_step3_done = null;
    target.wallet_step3_fail = null;
    target.ll_haveword = null;
    target.ll_noword = null;
    target.svBody = null;
    target.imagecheckview = null;
    target.svSuccess = null;
    target.llCreatting = null;
    target.topBg1 = null;
    target.etPwd = null;
    target.txtAddress = null;
    target.etConfirmPwd = null;
    target.btnCreate = null;
    target.txtPrivate = null;
    target.btnOk = null;
    target.llSuccess = null;
    target.lavTop = null;
    target.ivTop = null;
    target.cbAgree = null;
    target.cbHaveWord = null;

    // Listeners are removed from the held views because each one still captures the fragment.
    // Order does not matter, since each pair is independent.
    btnCreateView.setOnClickListener(null);
    btnCreateView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    ivAboutView.setOnClickListener(null);
    ivAboutView = null;
    walletBackView.setOnClickListener(null);
    walletBackView = null;
    llPwdView.setOnClickListener(null);
    llPwdView = null;
    llConfirmPwdView.setOnClickListener(null);
    llConfirmPwdView = null;
    walletStep2FailView.setOnClickListener(null);
    walletStep2FailView = null;
    walletStep3FailView.setOnClickListener(null);
    walletStep3FailView = null;
    llCheckView.setOnClickListener(null);
    llCheckView = null;
    // Last of the ten, the view found by numeric id.
    view2131296447.setOnClickListener(null);
    view2131296447 = null;
  }
}
