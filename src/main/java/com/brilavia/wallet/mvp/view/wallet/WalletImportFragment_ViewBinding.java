/*
 * Connects WalletImportFragment to its inflated layout. The constructor looks up views by id,
 * stores twelve of them in the fragment's fields and attaches listeners that forward clicks on
 * nine views to onNewClick; unbind reverses both steps. The constructor must run before the
 * fragment touches any bound field, and unbind may run only once. Each click target is also kept
 * in a private field so unbind can detach its listener.
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class WalletImportFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it is set to null by unbind, which is how a second unbind is detected.
   */
  private WalletImportFragment target;

  /**
   * Views holding listeners, kept only so unbind can remove them.
   */
  private View btnOkClickView;

  private View txtWhatPriClickView;

  private View txtWhatWordClickView;

  private View llPwdClickView;

  private View llConfirmPwdClickView;

  private View flPrivateClickView;

  private View llCheckClickView;

  private View import1ClickView;

  private View import2ClickView;

  public WalletImportFragment_ViewBinding(final WalletImportFragment target, View source) {
    this.target = target;

    // Required lookups throw if the layout lacks the id or the view has another type, and the
    // quoted description names the failing binding.
    target.etPrivate = Utils.findRequiredViewAsType(source, R.id.et_private, "field 'etPrivate'", EditText.class);
    target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'etConfirmPwd'", EditText.class);
    // btnOk is both a field and a click target, so one lookup serves both, and the description
    // names each use.
    View view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onNewClick'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkClickView = view;
    // Debouncing listeners ignore repeat clicks until the earlier one has been handled, so a
    // double tap on OK does not submit twice. They then pass the view to onNewClick, which
    // switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    target.ll_centerSelect = Utils.findRequiredViewAsType(source, R.id.ll_centerSelect, "field 'll_centerSelect'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_what_pri, "field 'txt_what_pri' and method 'onNewClick'");
    target.txt_what_pri = Utils.castView(view, R.id.txt_what_pri, "field 'txt_what_pri'", TextView.class);
    txtWhatPriClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_what_word, "field 'txt_what_word' and method 'onNewClick'");
    target.txt_what_word = Utils.castView(view, R.id.txt_what_word, "field 'txt_what_word'", TextView.class);
    txtWhatWordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    target.import_line1 = Utils.findRequiredView(source, R.id.import_line1, "field 'import_line1'");
    target.import_line2 = Utils.findRequiredView(source, R.id.import_line2, "field 'import_line2'");
    // The tab labels that get coloured come from import_tx1 and import_tx2, while clicks are taken
    // from the separate import1 and import2 views that onNewClick switches on.
    target.import1 = Utils.findRequiredViewAsType(source, R.id.import_tx1, "field 'import1'", TextView.class);
    target.import2 = Utils.findRequiredViewAsType(source, R.id.import_tx2, "field 'import2'", TextView.class);
    // Views bound only for clicks; the fragment holds no field for them.
    view = Utils.findRequiredView(source, R.id.ll_pwd, "method 'onNewClick'");
    llPwdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_confirm_pwd, "method 'onNewClick'");
    llConfirmPwdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_private, "method 'onNewClick'");
    flPrivateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_check, "method 'onNewClick'");
    llCheckClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.import1, "method 'onNewClick'");
    import1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.import2, "method 'onNewClick'");
    import2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WalletImportFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields lets the view hierarchy be released while the fragment lives
    // on.
    target.etPrivate = null;
    target.cbAgree = null;
    target.etPwd = null;
    target.etConfirmPwd = null;
    target.btnOk = null;
    target.ll_centerSelect = null;
    target.txt_what_pri = null;
    target.txt_what_word = null;
    target.import_line1 = null;
    target.import_line2 = null;
    target.import1 = null;
    target.import2 = null;

    // Listeners are detached so the views no longer reach the fragment through them.
    btnOkClickView.setOnClickListener(null);
    btnOkClickView = null;
    txtWhatPriClickView.setOnClickListener(null);
    txtWhatPriClickView = null;
    txtWhatWordClickView.setOnClickListener(null);
    txtWhatWordClickView = null;
    llPwdClickView.setOnClickListener(null);
    llPwdClickView = null;
    llConfirmPwdClickView.setOnClickListener(null);
    llConfirmPwdClickView = null;
    flPrivateClickView.setOnClickListener(null);
    flPrivateClickView = null;
    llCheckClickView.setOnClickListener(null);
    llCheckClickView = null;
    import1ClickView.setOnClickListener(null);
    import1ClickView = null;
    import2ClickView.setOnClickListener(null);
    import2ClickView = null;
  }
}
