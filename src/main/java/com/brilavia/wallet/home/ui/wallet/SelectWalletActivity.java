/*
 * Hosts the wallet picker screen: its view setup is empty, and its one fragment, built from the
 * launching intent's extras, is loaded as the root.
 */
package com.brilavia.wallet.home.ui.wallet;

import android.os.Bundle;

import com.brilavia.base.activity.BaseSupportActivity;

public class SelectWalletActivity extends BaseSupportActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initFragments(Bundle savedInstanceState) {
        super.initFragments(savedInstanceState);
        loadRootFragment(SelectWalletContentFragment.newInstance(getIntent().getExtras()));
    }
}
