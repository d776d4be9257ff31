/*
 * Shows the fragment_pledge_rule layout under a titled toolbar with a back action. It loads no
 * data and handles no clicks.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.view.View;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.utils.StatusBarUtil;
import com.aldalio.global.R;

/**
 * The pledge rules as text.
 */
public class PledgeRuleFragment extends BaseSupportFragment {

    public static PledgeRuleFragment newInstance() {
        return new PledgeRuleFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_pledge_rule;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, mActivity);
        setTitle(getString(R.string.pledge_rule));
    }

    @Override
    protected void initToolbar(View v) {
        // Base toolbar setup first, then the back action on top of it.
        super.initToolbar(v);
        setBack();
    }
}
