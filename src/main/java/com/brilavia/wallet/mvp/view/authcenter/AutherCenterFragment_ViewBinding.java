/*
 * Connects the fragment's view fields to views looked up by id in the given root, and clears them
 * again. The constructor fills all ten fields; unbind nulls them and drops the target, so a second
 * unbind throws IllegalStateException.
 */
package com.brilavia.wallet.mvp.view.authcenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalio.global.R;

public class AutherCenterFragment_ViewBinding implements Unbinder {
    private AutherCenterFragment target;

    /**
     * The findRequired helpers fail when an id is missing or has the wrong type, so a layout
     * without any of these ten ids cannot be bound.
     */
    public AutherCenterFragment_ViewBinding(AutherCenterFragment target, View source) {
        this.target = target;

        target.layout_sms = Utils.findRequiredView(source, R.id.layout_sms, "field 'layout_sms'");
        target.inputtips = Utils.findRequiredViewAsType(source, R.id.inputtips, "field 'inputtips'", TextView.class);
        target.cl_phone = Utils.findRequiredView(source, R.id.cl_phone, "field 'cl_phone'");
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
        target.btn = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn'", Button.class);
        target.cl_email = Utils.findRequiredView(source, R.id.cl_email, "field 'cl_email'");
        target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
        target.codeView = Utils.findRequiredView(source, R.id.layout_code, "field 'codeView'");
        target.layout_phoneemail = Utils.findRequiredView(source, R.id.layout_phoneemail, "field 'layout_phoneemail'");
        target.txt_resend = Utils.findRequiredViewAsType(source, R.id.txt_resend, "field 'txt_resend'", TextView.class);
    }

    @Override
    public void unbind() {
        AutherCenterFragment target = this.target;
        // The target reference doubles as the bound flag: non-null means bound, null means unbind
        // already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_sms = null;
        target.inputtips = null;
        target.cl_phone = null;
        target.et_phone = null;
        target.btn = null;
        target.cl_email = null;
        target.et_email = null;
        target.codeView = null;
        target.layout_phoneemail = null;
        target.txt_resend = null;
    }
}
