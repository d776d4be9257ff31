/*
 * Screen whose only setup is loading WalletFragment as its root fragment when the base activity
 * runs initView.
 */
package com.brilavia.wallet.mvp.activity;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.mvp.view.wallet.WalletFragment;

public class WalletActivity extends BaseSupportActivity {

    @Override
    protected void initView() {
        loadRootFragment(WalletFragment.newInstance());
    }
}
