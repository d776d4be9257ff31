/*
 * Hosts ProtocolFragment as the root fragment once the base class's fragment setup has run;
 * initView adds nothing of its own.
 */
package com.brilavia.wallet.home.ui;

import android.os.Bundle;

import com.brilavia.base.activity.BaseSupportActivity;

public class ProtocolActivity extends BaseSupportActivity {
    @Override
    protected void initFragments(Bundle savedInstanceState) {
        super.initFragments(savedInstanceState);
        loadRootFragment(ProtocolFragment.newInstance());
    }

    @Override
    protected void initView() {

    }
}
