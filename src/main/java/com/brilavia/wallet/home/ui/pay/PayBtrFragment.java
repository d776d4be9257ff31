/*
 * Shows the BTR payment screen under its own title. newInstance stores the caller's bundle, such
 * as the payment number and coin type passed on by PayBtrActivity, as the fragment's arguments.
 */
package com.brilavia.wallet.home.ui.pay;

import android.os.Bundle;

import com.brilavia.base.fragment.BackFragment;
import com.aldalio.global.R;

public class PayBtrFragment extends BackFragment {

    public static PayBtrFragment newInstance(Bundle args) {
        PayBtrFragment fragment = new PayBtrFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initFragments(Bundle savedInstanceState) {
        super.initFragments(savedInstanceState);
    }

    @Override
    protected void initView() {
        setTitle(R.string.pay_btr_title);
    }

}
