/*
 * Shows one of two layouts depending on whether the cached user has two-factor authentication on,
 * and routes the bind and unbind buttons to the next screens. The check runs each time the
 * fragment becomes visible, so returning from a screen that changed the state shows the matching
 * layout.
 */
package com.brilavia.wallet.mvp.view.me;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

public class TFABindFragment extends BaseSupportFragment {
    @BindView(R.id.layout_close)
    View layoutClose;
    @BindView(R.id.layout_open)
    View layoutOpen;

    public static TFABindFragment newInstance() {
        Bundle args = new Bundle();
        TFABindFragment b = new TFABindFragment();
        b.setArguments(args);
        return b;
    }

    protected void initView() {
        this.setTitle(getStr(R.string.tfa_function_title));
    }

    protected int getContentView() {
        return R.layout.fragment_tfa;
    }

    @Override
    protected void initToolbar(View toolbar) {
        super.initToolbar(toolbar);
        this.setBack();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Rechecking here, not only in initView, lets the layout follow changes made on screens
        // started from this one, such as an unbind setting the state to 0.
        checkView();
    }

    @OnClick({R.id.btn_bind, R.id.tfa_function_unbind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_bind:
                start(TFABindConfirmFragment.newInstance());
                break;
            case R.id.tfa_function_unbind:
                // The one-argument factory leaves bizType and tfaId unset, so the unbind request
                // carries only the typed code.
                start(TFAInputFragment.newInstance(TFAInputFragment.InputType_UNBIND));
                break;
        }
    }

    private void checkView() {
        // Only 0 counts as off. Any other value, for example 1 or 2, shows the open layout.
        if (WorkApp.getUserMe().getTfaState() == 0) {
            //1.未开启
            layoutClose.setVisibility(View.VISIBLE);
            layoutOpen.setVisibility(View.GONE);
        } else {
            //2.开启
            layoutClose.setVisibility(View.GONE);
            layoutOpen.setVisibility(View.VISIBLE);
        }
    }
}
